package com.zalratec.hailiangxs.bean.support

/**
 * 刷新书评
 */
class RefreshCommentEvent(val bookId: Int)
