package com.zalratec.hailiangxs.bean

/**
 * 听书状态: type says what happened, num is the chapter for a new one.
 */
class SpeakEvent(val type: Int, val num: Int = 0)
