/*
 * Logs the integer result of the HMS connect call made by SplashActivity.configViews; it takes no
 * other action.
 */
package com.zalratec.hailiangxs.page.splash

import com.blankj.utilcode.util.LogUtils
import com.huawei.android.hms.agent.common.handler.ConnectHandler

//华为推送连接结果日志
internal object HuaweiConnectListener : ConnectHandler {
    override fun onConnect(rst: Int) {
        LogUtils.i("connect result_huawei$rst")
    }
}
