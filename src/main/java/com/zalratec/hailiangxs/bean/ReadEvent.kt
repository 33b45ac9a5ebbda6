package com.zalratec.hailiangxs.bean

/**
 * 阅读页操作
 */
class ReadEvent(val type: Int, val value: Int)
