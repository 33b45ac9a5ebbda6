package com.zalratec.hailiangxs.bean

/**
 * 书城栏目滑入可见 (moduleType 8 猜你喜欢, 12 编辑推荐), to log it.
 */
class SrollUploadEvent(val moduleType: Int)
