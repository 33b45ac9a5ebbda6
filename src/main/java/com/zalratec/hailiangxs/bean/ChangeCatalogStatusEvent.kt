package com.zalratec.hailiangxs.bean

/**
 * 章节状态改变 (e.g. bought).
 */
class ChangeCatalogStatusEvent(val bookId: Int, val chapterId: Int, val status: Int)
