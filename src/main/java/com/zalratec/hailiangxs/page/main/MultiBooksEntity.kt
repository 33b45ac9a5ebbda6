package com.zalratec.hailiangxs.page.main

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalratec.hailiangxs.bean.Books

/**
 * A row of a book list: item type 1 is a book, 2 a feed ad. type is the ad position the ad
 * row is logged under (6 排行, 7 分类).
 */
class MultiBooksEntity(private val mItemType: Int) : MultiItemEntity {

    /**
     * Read as a property and also through getBook()/setBook().
     */
    @JvmField
    var book: Books.Book? = null
    var ad: TTFeedAd? = null
    var type: Int = 0
    /**
     * Cleared once the ad's first click, or first show, has been logged.
     */
    var isClickable = true
    var isShowable = true

    fun getBook(): Books.Book? = book

    fun setBook(book: Books.Book?) {
        this.book = book
    }

    /**
     * Fixed at construction: 1 book row, 2 ad row.
     */
    override fun getItemType(): Int = mItemType
}
