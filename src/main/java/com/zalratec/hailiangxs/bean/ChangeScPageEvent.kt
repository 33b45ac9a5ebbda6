package com.zalratec.hailiangxs.bean

/**
 * 阅读偏好改变: the store page to show.
 */
class ChangeScPageEvent(val page: Int)
