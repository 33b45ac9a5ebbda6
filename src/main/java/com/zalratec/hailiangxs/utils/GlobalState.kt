/*
 * Process-wide mutable flag and string that any code can read or write, with no synchronization.
 */
package com.zalratec.hailiangxs.utils

object GlobalState {

    var enabled: Boolean = false

    var value: String = ""

}
