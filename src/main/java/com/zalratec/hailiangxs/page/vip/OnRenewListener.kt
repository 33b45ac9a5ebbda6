/*
 * Callback VipRenewDialog invokes after its cancel button has closed it.
 */
package com.zalratec.hailiangxs.page.vip

/**
 * 连续包月弹框的退订按钮
 */
interface OnRenewListener {
    fun onConfirm()
}
