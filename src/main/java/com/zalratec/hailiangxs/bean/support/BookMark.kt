package com.zalratec.hailiangxs.bean.support

/**
 * 书签: chapter (from 1) and the page's start and end, with the chapter title and the first line.
 */
class BookMark {
    /**
     * Starts at 1, so the default 0 matches no chapter.
     */
    var chapter: Int = 0
    var startPos: Int = 0
    var endPos: Int = 0
    var title: String? = null
    var desc: String? = null
}
