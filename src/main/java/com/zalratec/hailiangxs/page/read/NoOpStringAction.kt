/*
 * Rx string action that ignores its value, for subscriptions that need no result handling.
 */
package com.zalratec.hailiangxs.page.read

import rx.functions.Action1

object NoOpStringAction : Action1<String> {
    override fun call(s: String) {
        // do nothing
    }
}
