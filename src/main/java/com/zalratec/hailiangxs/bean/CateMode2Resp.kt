package com.zalratec.hailiangxs.bean

/**
 * 书籍类型
 */
class CateMode2Resp : BaseBean()
