/*
 * Book detail reply carrying one Books.Book, null when the payload lacks it.
 */
package com.zalratec.hailiangxs.bean

/**
 * 书籍详情
 */
class BookResp : BaseBean() {
    var result: Books.Book? = null
}
