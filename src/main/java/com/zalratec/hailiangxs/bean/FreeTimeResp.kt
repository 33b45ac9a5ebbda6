/*
 * Free reading time reply; free_time defaults to zero seconds when absent.
 */
package com.zalratec.hailiangxs.bean

/**
 * 免费阅读时长
 */
class FreeTimeResp : BaseBean() {
    var result: FreeTime? = null

    class FreeTime {
        val free_time: Long = 0 //剩余秒数
    }
}
