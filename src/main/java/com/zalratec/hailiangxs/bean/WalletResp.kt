/*
 * Wallet response carrying three point counts: k_coin, total_coin and today_coin.
 */
package com.zalratec.hailiangxs.bean

/**
 * 钱包积分
 */
class WalletResp : BaseBean() {
    var result: WalletBean? = null

    class WalletBean {
        val k_coin: Int = 0
        val total_coin: Int = 0
        val today_coin: Int = 0
    }
}
