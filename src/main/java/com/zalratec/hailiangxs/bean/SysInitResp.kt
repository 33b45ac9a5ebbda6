package com.zalratec.hailiangxs.bean

/**
 * 启动初始化
 */
class SysInitResp : BaseBean() {
    /**
     * A val, so callers can check it once and then use it.
     */
    val result: SysInitBean? = null
}
