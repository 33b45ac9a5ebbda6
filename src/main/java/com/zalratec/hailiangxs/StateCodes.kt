/*
 * Declares two compile-time integer state constants for shared use.
 */
package com.zalratec.hailiangxs

object StateCodes {
    const val STATE_NORMAL = 1
    const val STATE_ALTERNATE = 11
}
