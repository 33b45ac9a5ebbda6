package com.zalratec.hailiangxs.bean

/**
 * 广告配置: result maps an ad position id (see AdPostion) to the ads for it.
 */
class AdInfoResp : BaseBean() {
    /**
     * A HashMap, not a List, so look an ad position up by its id string.
     */
    var result: HashMap<String, List<AdBean>>? = null

    /**
     * One ad of a position. sdk_id names the ad source, num caps the daily shows (-1 no cap),
     * redirect_type and redirect_url say where a tap goes.
     */
    class AdBean {
        val sdk_id: Int = 0
        val sdk_type: String = ""
        val num: Int = 0
        val weight: Int = 0
        val is_vip: Int = 0
        val pic_url: String = ""
        /**
         * A String, unlike the Int sdk_id, so compare it with string values; it defaults to "0".
         */
        val redirect_type: String = "0"
        val redirect_url: String = ""
        val book_id: Int = 0
        val market_code: String = ""
        val describe: String? = null
    }
}
