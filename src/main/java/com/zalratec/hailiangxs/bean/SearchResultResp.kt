/*
 * Response body holding the list of books a search returned; result starts null.
 */
package com.zalratec.hailiangxs.bean

/**
 * 搜索结果
 */
class SearchResultResp : BaseBean() {
    var result: List<Books.Book>? = null
}
