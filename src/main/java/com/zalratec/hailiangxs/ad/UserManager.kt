/*
 * Keeps the signed-in user's state in AppCache and derives answers from it. Login is judged by a
 * non-empty token, and VIP status by a cached flag equal to 1. The anonymous login alias is built
 * once from device identifiers. saveLoginInfo stores the token that isLogin and isShowExitDialog
 * read. saveUserInfo stores the name, id and VIP flag and registers a JPush alias from the uid.
 * logout resets the cached name, id and profile, posts a logged-out event, clears two SPUtils
 * flags and clears the book cache.
 */
package com.zalratec.hailiangxs.ad

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.SPUtils
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.LoginBean
import com.zalratec.hailiangxs.bean.UserInfoResp
import com.zalratec.hailiangxs.cache.BookCacheManager
import com.zalratec.hailiangxs.utils.FunUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

/**
 * Holds the login alias, token, user id and VIP flag in AppCache and derives login state from
 * them.
 */
object UserManager {

    /**
     * 用户信息
     */
    fun getUserInfo(): UserInfoResp.UserInfo =
        AppCache.getUserInfo()

    /**
     * Empty when no token is cached, so isLogin can test it with isEmpty alone.
     */
    val token: String
        get() = AppCache.getUserToken() ?: ""

    /**
     * An existing alias is kept, so the generated id stays stable across launches; only an empty
     * alias gets a new one.
     */
    fun initUserAlias() {
        if (!TextUtils.isEmpty(AppCache.getUserAlias())) {
            return
        }
        AppCache.setUserAlias(generateDeviceId())
    }


    /**
     * Falls back to -100 when no id is cached; logout stores 0 instead, so either value can come
     * back after sign-out.
     */
    fun getUid(): Long {
        return AppCache.getUserId() ?: -100L
    }

    /**
     * The user id as a string, the prefix of per-user keys such as "<id>freeTimeEnd".
     */
    fun getUserId(): String = getUid().toString()

    /**
     * Unlike initUserAlias, this also rewrites a stored alias that contains dashes, e.g.
     * a_aIdab-cd becomes a_aIdabcd, then rereads AppCache so the caller gets the stored form.
     */
    fun getUserAlias(): String {
        val userAlias = AppCache.getUserAlias()
        if (TextUtils.isEmpty(userAlias)) {
            AppCache.setUserAlias(generateDeviceId())
        } else {
            if (userAlias.contains('-')) {
                AppCache.setUserAlias(userAlias.replace("-", ""))
            }
        }
        return AppCache.getUserAlias()
    }

    private fun newUuid(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * 生成登录别名 规律
     * 默认规则：imei > sn码 > androidid > mac > 新 id
     *
     * @return  返回生成的设备标识
     */
    @SuppressLint("MissingPermission")
    private fun generateDeviceId(): String {
        // Every result starts with a_, then a tag naming the source (imei, sn, aId, mac, _id),
        // then the value; the first non-empty source in that order wins.
        val loginName = StringBuilder()
        loginName.append("a_")
        try {
            val mTelephonyMgr = XsApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // The IMEI and SIM serial reads each sit in their own try, so a missing permission or
            // unsupported call falls through to the next source instead of aborting.
            try {
                var imei: String? = null
                // getImei exists from API 26; older releases only offer getDeviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = mTelephonyMgr.getImei()
                } else {
                    imei = mTelephonyMgr.getDeviceId()
                }
                if (!TextUtils.isEmpty(imei)) {
                    loginName.append("imei")
                    loginName.append(imei)
                    return loginName.toString()
                }
            } catch (ignored: Exception) {

            }

            try {
                val sn = mTelephonyMgr.getSimSerialNumber()
                if (!TextUtils.isEmpty(sn)) {
                    loginName.append("sn")
                    loginName.append(sn)
                    return loginName.toString()
                }
            } catch (e: Exception) {
            }

            val aid = Settings.Secure.getString(
                    XsApp.getInstance().getContentResolver(),
                    Settings.Secure.ANDROID_ID
            )
            if (!TextUtils.isEmpty(aid)) {
                loginName.append("aId")
                loginName.append(aid)
                return loginName.toString()
            }
            val wifiMan = XsApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInf = wifiMan.getConnectionInfo()
            val mac = wifiInf.getMacAddress()
            if (!TextUtils.isEmpty(mac)) {
                loginName.append("mac")
                loginName.append(mac)
                return loginName.toString()
            }
            // Last resort: a random UUID, so a device with no readable identifier still gets a
            // unique alias.
            val uuid = newUuid()
            if (!TextUtils.isEmpty(uuid)) {
                loginName.append("_id")
                loginName.append(uuid)
                return loginName.toString()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            loginName.append("_id").append(newUuid())
        }

        // Only this path strips dashes and colons; the early returns above hand back the raw
        // value, whose dashes getUserAlias removes later.
        return loginName.toString().replace("-", "").replace(":", "")
    }

    fun getLoginInfo(): LoginBean {
        return AppCache.getLoginInfo()
    }

    //是否是设备登录用户
    val isDeviceUser: Boolean
        get() {
            val loginInfo = AppCache.getLoginInfo()
            // True only when the login info reports is_device() as 0; a missing login info maps to
            // -1 and gives false.
            if ((loginInfo?.is_device() ?: -1) == 0) {
                return true
            }
            return false
        }

    fun saveLoginInfo(mLoginBean: LoginBean?) {
        AppCache.saveLoginInfo(mLoginBean)
        // isLogin reads this token; a null bean passes a null token.
        AppCache.setUserToken(mLoginBean?.token)
    }

    fun saveUserInfo(mUserInfo: UserInfoResp.UserInfo?) {
        // A null profile is not stored, but the name, id and VIP flag below are still overwritten
        // with null or 0.
        if (null != mUserInfo) {
            AppCache.saveUserInfo(mUserInfo)
        }
        AppCache.setUserName(mUserInfo?.nickname)
        AppCache.setUserId(mUserInfo?.uid)
        val isVip = mUserInfo?.is_vip() ?: 0
        AppCache.setUserVip(isVip)

        if (null != mUserInfo) {
            //极光设置别名
            val uid = mUserInfo.uid
            // The uid, narrowed to Int, is the JPush request sequence; the alias is
            // FunUtils.PushAlias followed by the uid.
            JPushInterface.setAlias(XsApp.getInstance(), uid.toInt(), FunUtils.PushAlias + uid)
        }
    }

    fun isLogin(): Boolean = !TextUtils.isEmpty(token)

    fun isVip(): Boolean = AppCache.getUserVip() == 1

    /**
     * The exit dialog shows what this reading session earned, so only a signed-in reader gets it.
     */
    fun isShowExitDialog(): Boolean = isLogin()

    fun logout() {
        AppCache.setUserName("")
        AppCache.setUserId(0L)
        AppCache.saveUserInfo(UserInfoResp.UserInfo())
        // Posts false so listeners treat the user as logged out.
        EventPoster.postLoginInOrOut(false)
        SPUtils.getInstance().put("isListenBook", false)
        // The daily share key carries today's date as yyyy-MM-dd, so only today's entry is reset.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val today = Date()
        SPUtils.getInstance().put("dailyShareBook" + dateFormat.format(today), false)
        //清除书籍缓存
        BookCacheManager.clearCache()
    }


}
