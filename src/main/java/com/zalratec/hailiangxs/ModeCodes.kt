/*
 * Declares two compile-time integer mode constants for shared use.
 */
package com.zalratec.hailiangxs

object ModeCodes {
    const val MODE_PRIMARY = 3
    const val MODE_SECONDARY = 4
}
