package com.zalratec.hailiangxs.page.splash

import com.blankj.utilcode.util.g0
import com.huawei.android.hms.agent.common.handler.ConnectHandler

//华为推送连接结果日志
internal object HuaweiConnectListener : ConnectHandler {
    /**
     * This only logs the connect code; the token request does not wait on it.
     */
    override fun onConnect(rst: Int) {
        g0.c("connect result_huawei$rst")
    }
}
