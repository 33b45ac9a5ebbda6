/*
 * Share reward response; the nested coin is nullable and starts at 0.
 */
package com.zalratec.hailiangxs.bean

/**
 * 分享奖励
 */
class ShareResp : BaseBean() {
    var result: ShareBean? = null

    class ShareBean {
        val coin: Int? = 0
    }
}
