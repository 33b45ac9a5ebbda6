package com.zalratec.hailiangxs.bean

/**
 * 阅读奖励规则
 */
class ReadRuleResp : BaseBean() {
    var result: ResultBean? = null

    class ResultBean {
        val read30_coin: Int = 0 //每30秒奖励
        val max_read_num: Int = 0 //每天上限次数
        val read_extra_coin: List<ListBean>? = null

        /**
         * Reading time in minutes and the extra coins for it.
         */
        class ListBean {
            /**
             * In minutes; for example, 30 means half an hour, or 1800 seconds of reading.
             */
            val time: Int = 0
            val coin: Int = 0
        }
    }
}
