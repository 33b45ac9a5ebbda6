/*
 * Chapter error report; the wrapper nests every report field inside its single feedback property.
 */
package com.zalratec.hailiangxs.bean

/**
 * 章节报错, sent as the JSON body.
 */
class FeedBack(val feedback: FeedBackInnter) {

    /**
     * Every field is required at construction, with no defaults.
     */
    class FeedBackInnter(
        val book_id: Int,
        val type: Int, //4 章节报错
        val contact: String,
        val content: String,
        val version: String,
        val user_id: Long,
        val platform: Int,
        val channel: String,
        val chapter_id: Int
    )
}
