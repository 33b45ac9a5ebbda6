/*
 * Transaction history response: each record has a title, a point change and the time it was
 * created.
 */
package com.zalratec.hailiangxs.bean

/**
 * 交易记录
 */
class WalletRecordResp : BaseBean() {
    var result: List<WalletRecordBean>? = null

    class WalletRecordBean {
        val title: String? = null
        val coin: Int = 0 //积分
        val create_time: String? = null
    }
}
