package com.zalratec.hailiangxs.bean.support

/**
 * 书籍下载进度: message is the text to show.
 */
class DownloadMessage(val bookId: Int, val message: String?, val isFinished: Boolean)
