/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.zalratec.hailiangxs.bean

class CheckSignStatus
