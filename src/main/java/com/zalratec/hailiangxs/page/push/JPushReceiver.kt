/*
 * Receives push-service broadcasts, logs each one with a dump of its extras, and routes it by its
 * action string. Custom messages and arriving notifications have their JSON extra parsed into a
 * PushBean, which is passed to PushUtils.dispatchPush. An opened notification is parsed the same
 * way and passed, with the context, to PushUtils.openNotification. Registration, rich-push
 * callback and connection actions are only logged, and the receiver keeps no state between
 * broadcasts.
 */
package com.zalratec.hailiangxs.page.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.bean.PushBean

import org.json.JSONException
import org.json.JSONObject

/**
 * 自定义接收器
 */
class JPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any exception in this body is swallowed, so one bad broadcast never crashes the receiver.
        try {
            // A broadcast with no extras is handled as one with empty extras.
            val bundle = intent.extras ?: Bundle()
            LogUtils.i("[JPushReceiver] onReceive - " + intent.action + ", extras: " + printBundle(bundle))
            // The constant is on the left of each comparison, so a broadcast with a null action
            // raises no error and falls through to the final else branch.
            if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
                val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID")
                LogUtils.i("[JPushReceiver] 接收Registration Id : $regId")
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
                LogUtils.i("[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"))
                //处理消息
                updateShuJia(bundle.getString("cn.jpush.android.EXTRA"))
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
                LogUtils.i("[JPushReceiver] 接收到推送下来的通知")
                // getInt returns 0 when the notification id key is absent.
                val notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
                LogUtils.i("[JPushReceiver] 接收到推送下来的通知的ID: $notifactionId")
                //处理消息
                updateShuJia(bundle.getString("cn.jpush.android.EXTRA"))
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
                LogUtils.i("[JPushReceiver] 用户点击打开了通知")
                // Unlike the two branches above, this one needs the context, because the opened
                // notification is handed to PushUtils.openNotification together with it.
                openNotification(context,bundle.getString("cn.jpush.android.EXTRA"))
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" == intent.action) {
                LogUtils.i("[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"))
            } else if ("cn.jpush.android.intent.CONNECTION" == intent.action) {
                // This flag is read from the intent itself rather than from the bundle, and it is
                // false when the extra is missing.
                val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                LogUtils.i("[JPushReceiver]" + intent.action + " connected state change to " + connected)
            } else {
                LogUtils.i("[JPushReceiver] Unhandled intent - " + intent.action)
            }
        } catch (e: Exception) {

        }

    }

    // 打印所有的 intent extra 数据
    private fun printBundle(bundle: Bundle): String {
        // Each extra becomes a line of the form "\nkey:<key>, value:<value>", so any non-empty
        // result begins with a newline.
        val sb = StringBuilder()
        for (key in bundle.keySet()) {
            // The notification id and connection flag are read with their typed getters, and every
            // other key goes through the generic bundle.get.
            if (key == "cn.jpush.android.NOTIFICATION_ID") {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key))
            } else if (key == "cn.jpush.android.CONNECTION_CHANGE") {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key))
            } else if (key == "cn.jpush.android.EXTRA") {
                // A missing or empty EXTRA adds nothing to the dump. It is only logged, and the
                // loop moves on to the next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtils.i("This message has no Extra data")
                    continue
                }
                try {
                    val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                    val it = json.keys()
                    while (it.hasNext()) {
                        val myKey = it.next()
                        // Each top-level JSON field gets its own line. For example,
                        // {"type":"1","id":"5"} yields one line with "[type - 1]" and one with
                        // "[id - 5]", both under the EXTRA key.
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]")
                    }
                } catch (e: JSONException) {
                    // An unparsable EXTRA is only logged and contributes no lines, so the rest of
                    // the bundle is still printed.
                    LogUtils.i("This message has no Extra data")
                    LogUtils.i("Get message extra JSON error!")
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key))
            }
        }
        return sb.toString()
    }

    /**
     * Each known field defaults to an empty string when the JSON object lacks it. A null or empty
     * extra returns at once without dispatching anything.
     */
    private fun updateShuJia(extrasJstr: String?) {
        if (TextUtils.isEmpty(extrasJstr)) {
            return
        }


        try {
            val obj = JSONObject(extrasJstr)

            var type = ""
            if (obj.has("type"))
                type = obj.getString("type")

            var id = ""
            if (obj.has("id"))
                id = obj.getString("id")

            var chapterName = ""
            if (obj.has("chapter_name"))
                chapterName = obj.getString("chapter_name")

            var content = ""
            if (obj.has("content"))
                content = obj.getString("content")

            var pushTitle = ""
            if (obj.has("push_title"))
                pushTitle = obj.getString("push_title")

            var jumpId = ""
            if (obj.has("jump_id"))
                jumpId = obj.getString("jump_id")

            var moduleName = ""
            if (obj.has("module_name"))
                moduleName = obj.getString("module_name")

            var jumpUrl = ""
            if (obj.has("jump_url"))
                jumpUrl = obj.getString("jump_url")

            if (obj.has("content"))
                content = obj.getString("content")

            var pic = ""
            if (obj.has("pic"))
                pic = obj.getString("pic")

            var catalogId = ""
            if (obj.has("chapter_id"))
                catalogId = obj.getString("chapter_id")

            var isRead = ""
            if (obj.has("is_read"))
                isRead = obj.getString("is_read")


            // Only id and jumpId are replaced by "0" when they are empty, and all other fields
            // stay as empty strings. For example, {"type":"2"} produces id "0" and jumpId "0".
            if (id == "") {
                id = "0"
            }
            if (jumpId == "") {
                jumpId = "0"
            }

            // The arguments are positional, with chapterName sixth and moduleName seventh, and the
            // fifth argument is always an empty string here.
            val entity = PushBean(type, id, pushTitle, content, "", chapterName, moduleName,pic, jumpId, catalogId, isRead,jumpUrl)
            PushUtils.dispatchPush(entity)

        } catch (e: java.lang.Exception) {
            // Any parse or field failure is logged, and the push is dropped without being
            // dispatched.
            LogUtils.e("Unexpected: extras is not a valid json", e)
        }
    }

    /**
     * Reads the same fields as updateShuJia, but the result goes to PushUtils.openNotification
     * instead of dispatchPush.
     */
    private fun openNotification(context:Context,extrasJstr: String?) {
        if (TextUtils.isEmpty(extrasJstr)) {
            return
        }

        try {
            val obj = JSONObject(extrasJstr)

            var type = ""
            if (obj.has("type"))
                type = obj.getString("type")

            var id = ""
            if (obj.has("id"))
                id = obj.getString("id")

            var jumpUrl = ""
            if (obj.has("jump_url")) {
                jumpUrl = obj.getString("jump_url")
                // The jump URL is percent-decoded only on this path. For example, "a%2Fb" becomes
                // "a/b", whereas updateShuJia passes it on undecoded.
                jumpUrl = EncodeUtils.urlDecode(jumpUrl)
            }

            var moduleName = ""
            if (obj.has("module_name"))
                moduleName = obj.getString("module_name")

            // chapter_name 存在时覆盖 module_name
            if (obj.has("chapter_name"))
                moduleName = obj.getString("chapter_name")

            var pushTitle = ""
            if (obj.has("push_title"))
                pushTitle = obj.getString("push_title")

            var jumpId = ""
            if (obj.has("jump_id"))
                jumpId = obj.getString("jump_id")

            var description = ""
            if (obj.has("content"))
                description = obj.getString("content")

            var pic = ""
            if (obj.has("pic"))
                pic = obj.getString("pic")

            var catalogId = ""
            if (obj.has("chapter_id"))
                catalogId = obj.getString("chapter_id")

            var isRead = ""
            if (obj.has("is_read"))
                isRead = obj.getString("is_read")


            if (id == "") {
                id = "0"
            }
            if (jumpId == "") {
                jumpId = "0"
            }

            // Compared with updateShuJia, the sixth argument is always empty here, and
            // chapter_name, when present, travels in the moduleName position.
            val entity = PushBean(type, id, pushTitle, description, "", "", moduleName, pic, jumpId, catalogId, isRead, jumpUrl)
            PushUtils.openNotification(context, entity)

        } catch (e: java.lang.Exception) {
            // A malformed extra is logged, and no notification is opened.
            LogUtils.e("Unexpected: extras is not a valid json", e)
        }
    }


}
