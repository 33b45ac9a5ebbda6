/*
 * Store banner list; each entry holds one picture, an empty string by default.
 */
package com.zalratec.hailiangxs.bean

/**
 * 商城 banner
 */
class BannerResp : BaseBean() {
    var result: List<BannerBean>? = null

    class BannerBean {
        val banner_pic: String = ""
    }
}
