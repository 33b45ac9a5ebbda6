package com.zalratec.hailiangxs.page.search

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.WordsResp

/**
 * A row of the search page: 0 a suggested word, 1 and 3 a book, 2 an ad, 4 the no-hit help.
 */
class SearchResultEntity(private val mItemType: Int) : MultiItemEntity {

    var word: WordsResp.Word? = null
    var book: Books.Book? = null

    override fun getItemType(): Int = mItemType
}
