package com.zalratec.hailiangxs.bean

/**
 * 章节缓存进度: str is the text to show, isFinish once it is done.
 */
class ChapterCacheEvent(val str: String, val isFinish: Boolean)
