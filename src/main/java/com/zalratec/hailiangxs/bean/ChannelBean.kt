package com.zalratec.hailiangxs.bean

/**
 * 书城频道. Callers use both field and getter forms.
 */
class ChannelBean {
    @JvmField
    var channel_id: Int = 0
    @JvmField
    var channel_name: String? = null
    /**
     * Defaults to an empty string, unlike channel_name, which may be null.
     */
    @JvmField
    var statistics_id: String = ""

    fun getChannel_id(): Int = channel_id

    fun getChannel_name(): String? = channel_name

    fun getStatistics_id(): String = statistics_id
}
