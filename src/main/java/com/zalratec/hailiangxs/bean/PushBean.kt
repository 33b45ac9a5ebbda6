package com.zalratec.hailiangxs.bean

/**
 * 推送消息, built by hand from the push extras; every value is a String as it comes, and type
 * says what the push is for (see PushUtils).
 */
class PushBean(
    val type: String,
    val id: String,
    val push_title: String,
    val content: String,
    val name: String,
    val chapter_name: String,
    val title: String,
    val pic: String,
    val jump_id: String,
    val chapter_id: String,
    /**
     * Called as is_read(); "1" opens the reader directly.
     */
    @JvmField val is_read: String,
    val jump_url: String
) {
    /**
     * Returns a String, so compare it with "1", not with the number 1.
     */
    fun is_read(): String = is_read

    override fun toString(): String {
        // Lists every field, so a whole push fits on one log line.
        return "PushBean(type=$type, id=$id, push_title=$push_title, content=$content, name=$name, chapter_name=$chapter_name, title=$title, pic=$pic, jump_id=$jump_id, chapter_id=$chapter_id, is_read=$is_read, jump_url=$jump_url)"
    }
}
