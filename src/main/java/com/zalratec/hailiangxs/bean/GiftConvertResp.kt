/*
 * Gift code redemption reply; integral defaults to zero when not sent.
 */
package com.zalratec.hailiangxs.bean

/**
 * 礼品码兑换
 */
class GiftConvertResp : BaseBean() {
    var result: GiftConvert? = null

    class GiftConvert {
        val integral: Int = 0 //获得积分
    }
}
