package com.zalratec.hailiangxs.bean

/**
 * 章节正文 (code 200 is success)
 */
class ChapterWrapper : Base() {
    /**
     * Starts as an empty chapter rather than null.
     */
    val rows: BookChapterBean = BookChapterBean()
}
