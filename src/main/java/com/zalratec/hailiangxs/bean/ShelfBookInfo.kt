package com.zalratec.hailiangxs.bean

/**
 * 同步首页书架的请求体
 */
class ShelfBookInfo
