package com.zalratec.hailiangxs.bean

import java.io.Serializable

/**
 * 自有广告: what the ad opens (interaction_type 2 page, 3 download, else deeplink) and the urls
 * to report each step to. Serializable so it can go with a download request.
 */
class ShiYuAdResp : Serializable {
    val ad: AdInfo? = null
    val tracking_list: TrackingList? = null

    /**
     * Must implement Serializable, as TrackingList must, or serializing a ShiYuAdResp that holds
     * it throws.
     */
    class AdInfo : Serializable {
        val interaction_type: Int? = 0
        val loading_url: String? = null
        val download_url: String? = null
        val deeplink_url: String? = null
        val skip: Boolean? = false
    }

    class TrackingList : Serializable {
        /**
         * Any of these lists may be null.
         */
        val show_url: List<String>? = null
        val click_url: List<String>? = null
        val dptrackers: List<String>? = null //deeplink 打开
        val sf_url: List<String>? = null //开始下载
        val df_url: List<String>? = null //下载完成
        val ds_url: List<String>? = null //安装完成
    }
}
