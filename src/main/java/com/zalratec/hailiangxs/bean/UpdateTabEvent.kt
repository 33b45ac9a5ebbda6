package com.zalratec.hailiangxs.bean

/**
 * 书城频道已编辑: list is the new channel list.
 */
class UpdateTabEvent(val list: List<ChannelBean>)
