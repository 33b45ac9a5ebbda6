package com.zalratec.hailiangxs.bean.support

/**
 * 已缓存的书
 */
class BookCacheRecord(val bookId: Int)
