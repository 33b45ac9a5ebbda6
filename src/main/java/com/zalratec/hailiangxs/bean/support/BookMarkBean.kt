package com.zalratec.hailiangxs.bean.support

/**
 * 书签 as stored for a book. A data class: a click hands it back destructured.
 */
data class BookMarkBean(
    val bookId: Int,
    val chapter: Int,
    val title: String?,
    val startPos: Int,
    val endPos: Int,
    val desc: String?
)
