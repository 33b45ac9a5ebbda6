package com.zalratec.hailiangxs.bean

/**
 * 配置
 */
class ConfigResp : BaseBean() {
    /**
     * Starts null, so check it before use.
     */
    var result: ConfigWrapper? = null

    /**
     * Only stored and read back by AppCache.
     */
    class ConfigWrapper
}
