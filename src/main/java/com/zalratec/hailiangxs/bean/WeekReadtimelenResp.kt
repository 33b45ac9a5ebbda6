package com.zalratec.hailiangxs.bean

/**
 * 本周阅读时长
 */
class WeekReadtimelenResp : BaseBean() {
    /**
     * SysInitBean carries the same type as readtime_info.
     */
    var result: WeekReadtimelen? = null

    /**
     * Kept in the cache per user as the server sends it.
     */
    class WeekReadtimelen
}
