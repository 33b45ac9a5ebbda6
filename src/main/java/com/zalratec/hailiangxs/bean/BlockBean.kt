package com.zalratec.hailiangxs.bean

/**
 * 栏目里的一块: its books, or an author with books, or a rank/category entry (type_id).
 * Callers use both field and getter forms.
 */
class BlockBean {
    @JvmField
    var type_id: Int = 0
    @JvmField
    var rel_id: Int = 0
    @JvmField
    var block_name: String? = null
    @JvmField
    var num: Int = 0
    @JvmField
    var author: String? = null
    @JvmField
    var author_photo: String? = null
    @JvmField
    var intro: String? = null
    @JvmField
    var content: String? = null
    @JvmField
    var tags: List<String>? = null
    @JvmField
    var expire_time: Long = 0 //秒杀结束时间，0 为无
    /**
     * Null when the block has no books.
     */
    @JvmField
    var book_list: List<Books.Book>? = null

    /**
     * Only these five fields have getter forms; the others are read as fields.
     */
    fun getType_id(): Int = type_id

    fun getRel_id(): Int = rel_id

    fun getContent(): String? = content

    fun getExpire_time(): Long = expire_time

    fun getBook_list(): List<Books.Book>? = book_list
}
