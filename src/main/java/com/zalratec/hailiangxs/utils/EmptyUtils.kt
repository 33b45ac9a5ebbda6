/*
 * Declares a singleton object with no members.
 */
package com.zalratec.hailiangxs.utils

object EmptyUtils {

}
