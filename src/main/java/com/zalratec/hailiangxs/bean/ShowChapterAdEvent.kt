package com.zalratec.hailiangxs.bean

/**
 * 章节间广告: type 0, 1 or 2 picks what to show.
 */
class ShowChapterAdEvent(val type: Int)
