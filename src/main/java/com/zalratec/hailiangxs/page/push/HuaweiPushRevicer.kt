/*
 * Receives callbacks from the Huawei push SDK. Tapping a notification or one of its buttons
 * cancels it by id. A new token is stored in AppCache, and then a system-init request starts,
 * whose SysInitCallback caches the returned config, user data, weekly reading time and hot search
 * words. A pass-through message is decoded from UTF-8 JSON into a PushBean and passed to
 * PushUtils.dispatchPush.
 */
package com.zalratec.hailiangxs.page.push

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.huawei.hms.support.api.push.PushReceiver
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.PushBean
import com.zalratec.hailiangxs.bean.SysInitResp
import com.zalratec.hailiangxs.bean.WordsResp
import com.zalratec.hailiangxs.net.ApiObserver
import org.json.JSONObject

class HuaweiPushRevicer : PushReceiver() {


    override fun onEvent(context: Context?, event: Event?, extras: Bundle) {
        // A missing pushNotifyId reads as 0, which the check below treats as nothing to cancel.
        val notifyId = extras.getInt("pushNotifyId", 0)
        val msg = extras.getString("pushMsg")
        LogUtils.i("---华为【onEvent】_push event=$event  notifyId=$notifyId  message=$msg")

        // Only opened and button-click events cancel the notification, but every event is still
        // passed to super.onEvent.
        if (Event.NOTIFICATION_OPENED == event || Event.NOTIFICATION_CLICK_BTN == event) {
            val notificationManager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (0 != notifyId && null != notificationManager) {
                notificationManager.cancel(notifyId)
            }
        }
        super.onEvent(context, event, extras)
    }


    override fun onPushState(context: Context?, pushState: Boolean) {
        LogUtils.i("华为【onPushState】连接状态push：${pushState}")
    }


    override fun onToken(context: Context, token: String, extras: Bundle) {
        var belongId = extras.getString("belongId")
        LogUtils.i("----华为【onToken】token= push$token  belongId=$belongId")

        // The token is saved before sysInit runs, and sysInit returns at once because its result
        // arrives through SysInitCallback.
        AppCache.setHuaweiToken(token)

        sysInit()
    }

    override fun onPushMsg(context: Context, msg: ByteArray, bundle: Bundle): Boolean {
        try {
            val msgText: String = String(msg, Charsets.UTF_8)
            LogUtils.i("华为【onPushMsg_push】${msgText}")

            // Malformed JSON or bytes that are not valid UTF-8 text throw here or produce bad
            // text, and the catch below drops the message without dispatching it.
            val contentObj = JSONObject(msgText)
            // A missing key gives "", and getString turns a numeric value into text, e.g. 12
            // becomes "12".
            val type = if (contentObj.has("type")) contentObj.getString("type") else ""
            val id = if (contentObj.has("id")) contentObj.getString("id") else ""
            val chapter_id = if (contentObj.has("chapter_id")) contentObj.getString("chapter_id") else ""
            val content = if (contentObj.has("content")) contentObj.getString("content") else ""
            val push_title = if (contentObj.has("push_title")) contentObj.getString("push_title") else ""
            val chapter_name = if (contentObj.has("chapter_name")) contentObj.getString("chapter_name") else ""
            val name = if (contentObj.has("name")) contentObj.getString("name") else ""
            val jump_id = if (contentObj.has("jump_id")) contentObj.getString("jump_id") else ""
            val jump_url = if (contentObj.has("jump_url")) contentObj.getString("jump_url") else ""
            val title = if (contentObj.has("title")) contentObj.getString("title") else ""
            val pic = if (contentObj.has("pic")) contentObj.getString("pic") else ""
            val is_read = if (contentObj.has("is_read")) contentObj.getString("is_read") else ""

            // Same "0" fallback for id and jump_id as in HuaweiPushCustomActivity, so both paths
            // build the PushBean the same way.
            val idOrZero = if(id == "") "0" else id
            val jumpIdOrZero = if(jump_id == "") "0" else jump_id
            val pushBean = PushBean(type,idOrZero,push_title,content,name,chapter_name,title,pic,jumpIdOrZero,chapter_id,is_read,jump_url)
            PushUtils.dispatchPush(pushBean)
            LogUtils.i("华为【onPushMsg】$type")

        } catch (e: java.lang.Exception) {
            LogUtils.i(e)
            e.printStackTrace()
        }
        // Returns false on both success and failure.
        return false
    }


    private fun sysInit() {
        val apiClient = BookApiClient.getInstance()
        apiClient.sysInitAsync().subscribe(SysInitCallback())
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the receiver.
     */
    class SysInitCallback : ApiObserver<SysInitResp>() {

        override fun onSuccess(t: SysInitResp?) {
            super.onSuccess(t)
            // A null response or a null result skips all caching.
            if(t!=null){
                val result = t.result
                if(result!=null){
                    val app = XsApp.getInstance()
                    // The result is kept in memory on XsApp and also saved through AppCache.
                    app.setSysInitBean(result)
                    AppCache.saveSysInit(result)

                    //用户信息
                    if(result?.login_info != null){
                        UserManager.saveLoginInfo(result.login_info)
                    }
                    if(result?.user_info != null){
                        UserManager.saveUserInfo(result.user_info)
                    }
                    //保存用户每周阅读数据
                    if(result?.readtime_info != null){
                        AppCache.saveWeekReadtime(result.readtime_info)
                    }

                    //保存搜索热词数据
                    if(result?.hot_info != null){
                        // hot_info is wrapped in a new WordsResp because saveSearchHot takes that
                        // type.
                        val wordsResp = WordsResp()
                        wordsResp.result = result.hot_info
                        AppCache.saveSearchHot(wordsResp)
                    }
                }
            }
        }
    }

}
