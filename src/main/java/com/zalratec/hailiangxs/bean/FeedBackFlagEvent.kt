package com.zalratec.hailiangxs.bean

/**
 * 反馈有新回复: isShow says whether to show the mark.
 */
class FeedBackFlagEvent(val feedId: Int, val isShow: Boolean)
