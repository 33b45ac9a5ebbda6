package com.zalratec.hailiangxs.bean

/**
 *<pre>
 * desc   : 弹出支付框
</pre> *
 */
class ShowVipEvent(var book: Books.Book, var chapter_info: BookChapterBean, var show: Boolean)
