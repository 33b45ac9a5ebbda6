/*
 * System settings; every field is read-only and starts at the default shown, put_video_num at 5.
 */
package com.zalratec.hailiangxs.bean

/**
 * 系统配置
 */
class SysConfBean {
    val os_key_id: String? = null //加密
    val total_video_num: Int? = 0
    val put_video_num: Int? = 5
    val put_video_msg: String? = null
    val vip_book_discount: Int? = 0 //折扣，8 即八折
    val skip_ad_time: Int = 0 //秒
    val share_coin: Int = 0
    val coupons_rel_id: Int = 0
}
