/*
 * Column list of a bookstore channel, readable from outside only through getResult.
 */
package com.zalratec.hailiangxs.bean

/**
 * 书城频道的栏目列表
 */
class ShuChengResp : BaseBean() {
    private var result: List<ShuChengResult>? = null

    fun getResult(): List<ShuChengResult>? = result
}
