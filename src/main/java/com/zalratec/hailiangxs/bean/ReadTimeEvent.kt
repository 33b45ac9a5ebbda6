package com.zalratec.hailiangxs.bean

/**
 * 今日阅读时长
 */
class ReadTimeEvent(val todayTime: Int)
