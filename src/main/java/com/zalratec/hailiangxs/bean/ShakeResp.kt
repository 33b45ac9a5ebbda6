package com.zalratec.hailiangxs.bean

/**
 * 摇一摇奖励
 */
class ShakeResp : BaseBean() {
    var result: ShakeBean? = null

    class ShakeBean
}
