package com.zalratec.hailiangxs.bean

/**
 * 书籍列表 (类型书单、换一换、相似书籍). Callers use both field and getter forms.
 */
class MultiBooksResp : BaseBean() {
    @JvmField
    var result: List<Books.Book>? = null

    /**
     * Returns the same list as the field, so both may be null.
     */
    fun getResult(): List<Books.Book>? = result
}
