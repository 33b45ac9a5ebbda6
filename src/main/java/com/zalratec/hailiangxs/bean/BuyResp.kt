package com.zalratec.hailiangxs.bean

/**
 * 下单: contents is the encrypted OrderBean JSON.
 */
class BuyResp : BaseBean() {
    var result: BuyBean? = null

    class BuyBean {
        /**
         * Must be decrypted before it can be parsed as OrderBean.
         */
        val contents: String? = null
    }
}
