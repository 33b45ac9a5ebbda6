/*
 * Holds string keys for dialog state; two date-based keys embed todayDate formatted as yyyy-MM-dd.
 */
package com.zalratec.hailiangxs

import java.text.SimpleDateFormat
import java.util.Date

/**
 * todayDate is computed once when the object first initializes, so the date-based keys keep that
 * day even if the process runs past midnight.
 */
object DialogKeys {
    const val readDailyRestDialogKey = "readDailyRestDialog"
    const val freeTimeEndKey = "freeTimeEnd"
    const val appPushOpenKey = "appPushOpen"
    const val listenBookKey = "listenBook"

    //主界面推荐弹窗
    const val mainRecommendDialogKey = "mainRecommendDialog"
    //新用户vip弹窗
    const val newUserVipDialogKey = "showNewUserVipDialog"

    //新优惠券弹窗
    const val newCouponsDialogKey = "showNewCouponsDialog"

    //邀请弹窗
    const val inviteDialogKey = "showInviteDialog"

    //每日分享
    const val dailyShareBookKey = "dailyShareBook"
    // 启动APP时，日期
    val todayDate = SimpleDateFormat("yyyy-MM-dd").format(Date())

    //开屏页展示次数记录的key
    fun getSplashShowCountKey() = "${todayDate}_splashShowCount_sdkid_"
    //关闭书籍推荐弹窗记录的key
    val closeRecommendBookKey = "${todayDate}closeRecommendBook"
}
