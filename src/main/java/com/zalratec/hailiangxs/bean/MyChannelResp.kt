package com.zalratec.hailiangxs.bean

/**
 * 我的频道 and the channels that can be added.
 */
class MyChannelResp : BaseBean() {
    var result: ChannelResult? = null

    class ChannelResult {
        val my_channel: List<ChannelBean>? = null
        /**
         * Either list may be null, so check each before showing it.
         */
        val default_channel: List<ChannelBean>? = null
    }
}
