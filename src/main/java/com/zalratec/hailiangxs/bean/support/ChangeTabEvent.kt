package com.zalratec.hailiangxs.bean.support

/**
 * 切换主页 tab
 */
class ChangeTabEvent(val tab: Int)
