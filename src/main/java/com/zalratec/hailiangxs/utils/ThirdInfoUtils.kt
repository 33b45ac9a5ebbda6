/*
 * Runs third-party login, account binding and payment for QQ, WeChat and Alipay from one
 * singleton, keeping the current Activity, callbacks and order details in shared mutable fields.
 * Login goes through JShareInterface.authorize into mAuthListener, which hands back a token map
 * and, unless getInfo is false, chains a user-info request. binding reuses that login for WeChat
 * or fetches an Alipay auth URL, and both paths end in bindingCash. productBuy records the order
 * parameters, creates the order on the server and dispatches to a web page, WeChat or one of two
 * Alipay flows. getOrderStatus, wxPayCode and payIntent read the fields productBuy set, so they
 * only make sense after it.
 */
package com.zalratec.hailiangxs.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.AccessTokenInfo
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.android.model.UserInfo
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.wechat.Wechat
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.OpenAuthTask
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AliPayResp
import com.zalratec.hailiangxs.bean.BindingResp
import com.zalratec.hailiangxs.bean.BuyCoinSuccessEvent
import com.zalratec.hailiangxs.bean.BuyResp
import com.zalratec.hailiangxs.bean.OrderBean
import com.zalratec.hailiangxs.bean.OrderStatusResp
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.vip.PayResultActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 三方授权参数获取
 */

@SuppressLint("StaticFieldLeak")
object ThirdInfoUtils {

    /**
     * Receives the results of getThirdInfo: onAuthComplete gets the token map built from
     * AccessTokenInfo, and onUserInfoComplete gets the profile map built from UserInfo, which only
     * arrives when the follow-up user-info request runs.
     */
    interface AuthListenerCallBack {
        fun onAuthComplete(
            info: BaseResponseInfo,
            map: HashMap<String, String>
        )

        fun onUserInfoComplete(
            info: BaseResponseInfo,
            map: HashMap<String, String>
        )
    }

    /**
     * Called by bindingCash only when the server code passes FunUtils.isSuccess; failures are
     * reported by toast instead.
     */
    interface BindingCallBack {
        fun onBindingSuccess(resp: BindingResp?)
    }

    /**
     * Copies the three known keys out of an Alipay payV2 result map and ignores any other key; a
     * null map leaves all three fields null.
     */
    class PayResult(rawResult: Map<String, String>?) {
        var resultStatus: String? = null
        var result: String? = null
        var memo: String? = null

        init {
            if (rawResult != null) {
                for (key in rawResult.keys) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = rawResult[key]
                    } else if (TextUtils.equals(key, "result")) {
                        result = rawResult[key]
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = rawResult[key]
                    }
                }
            }
        }
    }

    /**
     * Platform name from the last getThirdInfo call; mAuthListener uses it for platform_type and
     * for the chained getUserInfo request.
     */
    private var platName = ""

    /**
     * Only an explicit false stops the user-info step, because the check is != false, so null
     * behaves like true.
     */
    private var getInfo: Boolean? = true

    /**
     * Activity of the most recent getThirdInfo, binding or productBuy call; loading dialogs,
     * Alipay tasks and the result screen all use it, so a newer call retargets callbacks still
     * pending from an older one.
     */
    private var activity: Activity? = null

    private var authCallBack: AuthListenerCallBack? = null

    private var bindCallBack: BindingCallBack? = null

    /**
     * One listener serves both stages: action 1 delivers the token and may start action 8 with
     * this same listener, so the profile result also arrives here.
     */
    private val mAuthListener: AuthListener = object : AuthListener {
        override fun onComplete(
            platform: Platform,
            action: Int,
            data:  BaseResponseInfo
        ) {
            when (action) {
                // 获取个人信息
                8 -> {
                    if (data is UserInfo) {
                        val openID = data.openid//获取的OpenID
                        val nickName = data.name//昵称
                        val headImageUrl = data.imageUrl//头像的URL
                        val userGender = data.gender
                        val originData = data.originData//用户信息json原数据
                       // Profile map for onUserInfoComplete; openid is stored under both userID
                       // and openid.
                       val map = HashMap<String,String>()
                        map.put("icon", headImageUrl)
                        map.put("userID", openID)
                        map.put("gender", userGender.toString())
                        map.put("nickname", nickName)
                        map.put("openid", data.openid)
                        // Chosen from platName rather than the platform argument: QQ gives "2",
                        // Wechat gives "1", any other name gives "0".
                        map.put("platform_type",
                            if (platName ==QQ.Name) {
                                "2"
                            } else if (platName == Wechat.Name) {
                                "1"
                            }else
                                "0")
                        // book_brief carries the raw profile JSON string unchanged.
                        map.put("book_brief", originData)
                        authCallBack?.onUserInfoComplete(data, map)
                    }
                }
                // 授权
                1 -> {
                    if (data is AccessTokenInfo) {
                        val token = data.token//授权token
                        val openid = data.openid//授权openID
                        data.originData//原始json数据
                        val map = HashMap<String,String>()
                        if (platform.name ==QQ.Name) {
                            // u_app_key is the lowercase MD5 hex of the QQ app id resource; every
                            // platform other than QQ hashes the WeChat app id instead.
                            map["u_app_key"] = EncryptUtils.encryptMD5ToString(FunUtils.getResourceString(R.string.qq_appid)).toLowerCase()
                        } else {
                            map["u_app_key"] = EncryptUtils.encryptMD5ToString(FunUtils.getResourceString(R.string.wechat_appid)).toLowerCase()
                        }
                        map["openid"] = openid
                        map["access_token"] = token
                        // The token callback runs before the user-info request starts, so callers
                        // receive it whether or not getInfo is true.
                        authCallBack?.onAuthComplete(data, map)
                        // The loading dialog shown here is closed by onError or onCancel of this
                        // listener, not by the success branch.
                        if (getInfo != false){
                            (activity as BaseActivity).showLoading()
                            JShareInterface.getUserInfo(
                                platName,
                                this
                            )
                        }
                    }
                }
            }
        }
        override fun onError(
            platform: Platform,
            action: Int,
            errorCode: Int,
            error: Throwable?
        ) {
            LogUtils.i(
                "onError:$platform,action:$action,error:$error"
            )
            // Actions 1, 8 and 7 map to authorization, profile and de-authorization failure
            // messages; any other action shows empty text.
            ToastUtils.show(
                when (action) {
                    1 -> "授权失败"
                    8 -> "获取个人信息失败"
                    7 -> "删除授权失败"
                    else -> ""
                }
            )
            (activity as BaseActivity).dismissLoading()
        }

        override fun onCancel(
            platform: Platform,
            action: Int
        ) {
            LogUtils.i(
                "onCancel:$platform,action:$action"
            )
            // Unlike onError, an unknown action passes null to ToastUtils.show.
            ToastUtils.show(
                when (action) {
                    1 -> "取消授权"
                    8 -> "取消获取个人信息"
                    else -> null
                }
            )
            (activity as BaseActivity).dismissLoading()
        }
    }

    //获取第三方信息 qq 微信
    fun getThirdInfo(
        activity: Activity,
        platName: String,
        authCallBack: AuthListenerCallBack,
        getInfo: Boolean? = true
    ) {
        // These fields are stored before authorizing because mAuthListener reads them later on its
        // callbacks; a second call before completion overwrites them.
        this.activity = activity
        this.platName = platName
        this.authCallBack = authCallBack
        this.getInfo = getInfo
        (activity as BaseActivity).showLoading()
        // Any existing authorization is removed first so that authorize runs again and onComplete
        // delivers a fresh token.
        if (JShareInterface.isAuthorize(
                platName
            )
        ) {
            JShareInterface.removeAuthorize(
                platName,
                null
            )
        }
        // Authorization starts only when the platform reports no authorization after the removal
        // above.
        if (!JShareInterface.isAuthorize(platName)) {
            JShareInterface.authorize(
                platName,
                mAuthListener
            )
        }
    }



    //绑定code
    fun binding(activity: Activity, isWechat: Boolean, bindCallBack: BindingCallBack) {
        // Stored for bindingCash, which shows results against this Activity and notifies this
        // callback.
        this.activity = activity
        this.bindCallBack = bindCallBack
        if (isWechat) {
            // getInfo is false here, so only onAuthComplete fires and its openid, access_token and
            // u_app_key map goes straight to bindingCash.
            getThirdInfo(activity,
                "Wechat", object : ThirdInfoUtils.AuthListenerCallBack {
                    override fun onUserInfoComplete(
                        info: BaseResponseInfo,
                        map: HashMap<String, String>
                    ) {
                    }

                    override fun onAuthComplete(
                        info: BaseResponseInfo,
                        map: HashMap<String, String>
                    ) {
                        bindingCash(map)
                    }
                },false
            )
        } else {
            (activity as BaseActivity).showLoading()
            // Alipay binding first asks the server for auth info; only a successful code with a
            // non-null rec_url continues to authAliPay, otherwise the server message is shown.
            BookApiClient.getInstance().alipayUrl.subscribe(object : ApiObserver<AliPayResp>() {
                override fun onSuccess(data: AliPayResp?) {
                    super.onSuccess(data)
                    if (FunUtils.isSuccess(data?.code)) {
                        data?.result?.rec_url?.let { authAliPay(it) }
                    } else ToastUtils.show(data?.message)
                }
            })
        }
    }

    /**
     * Runs AuthTask.authV2 on a new Thread; UI feedback from that thread is posted back through
     * runOnUiThread.
     */
    private fun authAliPay(authInfo: String) {
        val runnable = Runnable {
            val authResult = AuthResult(AuthTask(activity).authV2(authInfo, true), true)
            // 判断resultStatus 为9000且resultCode为200则代表授权成功
            if (TextUtils.equals(authResult.resultStatus, "9000") && TextUtils.equals(
                    authResult.resultCode,
                    "200"
                )
            ) {
                LogUtils.i(
                    "-----------授权成功--------->$authResult"
                )
                authResult.result?.let { result ->
                    var auth_code = ""
                    var openId = ""
                    // Splits the result into &-separated pairs; for "auth_code=ab&user_id=12" this
                    // yields auth_code "ab" and openId "12". Matching uses contains, and the value
                    // is the text between the first and second '=', so "x=a=b" gives "a".
                    for (value in result.split("&")) {
                        if (value.contains("auth_code")) auth_code =
                            value.split("=")[1]
                        if (value.contains("user_id")) openId =
                            value.split("=")[1]
                    }
                    val map = HashMap<String,String>()
                    map["openid"] = openId
                    map["access_token"] = auth_code
                    // Unlike the QQ and WeChat keys, the Alipay key hashes the app id with
                    // "alipay" appended before MD5.
                    map["u_app_key"] = EncryptUtils.encryptMD5ToString(FunUtils.getResourceString(R.string.alipay_appid) + "alipay").toLowerCase()
                    bindingCash(map)
                }
            } else { // 授权失败
                // On failure the Alipay memo is shown as the toast text.
                activity?.runOnUiThread(Runnable { ToastUtils.show(authResult.memo) })
                (activity as BaseActivity).dismissLoading()
            }
        }

//异步调用授权接口

        val authThread = Thread(runnable)
        authThread.start()
    }
    /**
     * Sends the collected openid, token and app-key map to the server; onFinish dismisses the
     * loading dialog shown by the caller.
     */
    private fun bindingCash(hashMap: HashMap<String,String>) {
        BookApiClient.getInstance().bindingCash(hashMap).subscribe(object : ApiObserver<BindingResp>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                ToastUtils.show("绑定失败")
            }

            override fun onSuccess(data: BindingResp?) {
                super.onSuccess(data)
                if (FunUtils.isSuccess(data?.code)) {
                    ToastUtils.show("绑定成功")
                    bindCallBack?.onBindingSuccess(data)
                } else ToastUtils.show(data?.message)
            }

            override fun onFinish(
                isSuccess: Boolean,
                data: BindingResp?,
                throwable: Throwable?
            ) {
                super.onFinish(isSuccess, data, throwable)
                (activity as BaseActivity).dismissLoading()
            }
        })
    }

    /**
     * These order fields are cached by productBuy so payIntent can pass them to PayResultActivity
     * after the asynchronous payment returns.
     */
    private var payType = 0//充值类型,1为微信充值

    private var payMoney = 0F

    private var product_id = 0
    private var productName = ""
    private var payProductType = 0
    private var couponsId = 0
    private var book_id = 0
    private var isLianxu = 0
    /**
     * isWeb is set once an Alipay deduct signing succeeds for a known order_id; isWebPay records
     * whether the last order opened as a web page.
     */
    var isWeb = false
    var isWebPay = false

    fun productBuy(
        activity: Activity,
        recharge_type: Int,
        product_id: Int,
        coupons_id: Int = 0,
        payProductType: Int,
        payMoney: Float,
        productName: String,
        isLianxu: Int,
        book_id: Int = 0
    ) {
        // The WeChat install check runs before any field is changed, so a missing WeChat app
        // leaves the previous order state untouched.
        if (recharge_type == 1) {
            val api: IWXAPI = WXAPIFactory.createWXAPI(activity, null)
            if (!api.isWXAppInstalled) {
                Handler(Looper.getMainLooper()).post {
                    ToastUtils.show("未安装微信，请使用其它付款方式")
                }
                return
            }
        }

        this.activity = activity
        this.payType = recharge_type
        this.payProductType = payProductType
        this.payMoney = payMoney
        this.product_id = product_id
        this.productName = productName
        this.couponsId = coupons_id
        this.book_id = book_id
        this.isLianxu = isLianxu
        (activity as BaseActivity).showLoading()
        val map: MutableMap<String, String> = HashMap()
        map["product_id"] = product_id.toString()
        map["recharge_type"] = recharge_type.toString()
        // A coupons_id or book_id of 0 is treated as absent and left out of the request.
        if (coupons_id != 0) map["coupons_id"] = coupons_id.toString()
        if (book_id!=0)
            map["book_id"] = book_id.toString()

        BookApiClient.getInstance().productBuy(map).subscribe(object : ApiObserver<BuyResp>() {
            //中间处理吊起支付
            override fun onSuccess(data: BuyResp?) {
                super.onSuccess(data)
                if (FunUtils.isSuccess(data?.code)) {
                    // contents is decrypted with CryptoUtils.decrypt and parsed by Gson into an
                    // OrderBean.
                    data?.result?.contents?.apply {
                        val order = GsonUtils.fromJson(
                            CryptoUtils.decrypt(this, "YOUR_DECRYPT_KEY"),
                            OrderBean::class.java
                        )
                        // Saved for getOrderStatus and payIntent; an order without an id keeps the
                        // previous value.
                        order?.order_id?.let { order_id = it }
                        // open_type "web" opens WebsiteActivity with the order URLs, null ones
                        // becoming ""; any other non-null value pays natively: recharge_type 1
                        // uses WeChat, else isLianxu 1 uses payAliPaySec, else payAliPay. A null
                        // open_type starts no payment.
                        order?.open_type?.let {
                            if (it == "web") {
                                isWebPay = true
                                WebsiteActivity.startWithPayType(
                                    activity,
                                    payment_url = order.payment_url ?: "",
                                    pay_type = order.pay_type ?: "",
                                    referer_url = order.referer_url ?: "",
                                    onBack = order.return_url ?: "",
                                    ""
                                )
                            } else {
                                isWebPay = false
                                if (recharge_type == 1) payWeChat(order)
                                else {
                                    if (isLianxu == 1){
                                        payAliPaySec(order)
                                    }else
                                    payAliPay(order)
                                }

                            }
                        }
                        (activity as BaseActivity).dismissLoading()
                    }
                } else if (data?.code == 55559) {
                    (activity as BaseActivity).dismissLoading()
                    // For code 55559 the server message is shown, payProductType 3 posts
                    // BuyCoinSuccessEvent while any other type posts the open-VIP event, and the
                    // calling Activity is finished.
                    ToastUtils.show(data.message)
                    if (payProductType == 3) {
                        EventBus.getDefault().post(BuyCoinSuccessEvent())
                    } else {
                        EventPoster.postOpenVip(true)
                    }
                    activity.finish()
                } else {
                    (activity as BaseActivity).dismissLoading()
                    ToastUtils.show(data?.message)
                }
            }

        })
    }


    /**
     * Set from the created order and cleared in getOrderStatus's onFinish, so a repeated status
     * query after that returns early.
     */
    var order_id = ""

    //订单状态查询
    fun getOrderStatus() {
       LogUtils.i(order_id )
        // An empty id means no pending order, so nothing is queried.
        if (order_id == "") return
        BookApiClient.getInstance().getOrderStatus(order_id)
            .subscribe(object : ApiObserver<OrderStatusResp>() {
                override fun onSuccess(data: OrderStatusResp?) {
                    super.onSuccess(data)
                    if (FunUtils.isSuccess(data?.code)) {
                       LogUtils.i(data?.result)
                        // Product type 3 posts the coin event and opens the success screen; type 4
                        // succeeds only when order_status is 1; any other type takes no action
                        // here.
                        when (data?.result?.product_type) {
                            3 -> {
                                EventBus.getDefault().post(BuyCoinSuccessEvent())
                                payIntent("充值成功", true)
                            }
                            4 ->{
                                if (data.result?.order_status == 1){
                                    payIntent("开通成功",true)
                                }else{
                                    // The server's "查无此订单" message is replaced by a cancellation
                                    // toast; payIntent then receives the original message.
                                    if (data.message == "查无此订单") {
                                        ToastUtils.show("交易已取消")
                                    } else {
                                        ToastUtils.show(data.message)
                                    }
                                    payIntent(data.message)
                                }
                                // Posted for type 4 whether or not order_status was 1.
                                EventPoster.postOpenVip(true)
                            }

                        }
                    } else {
                        // Failed codes get the same message handling, and only type 4 continues to
                        // payIntent.
                        if (data?.message == "查无此订单") {
                            ToastUtils.show("交易已取消")
                        } else {
                            ToastUtils.show(data?.message)
                        }
                        when (data?.result?.product_type) {
                            4 -> payIntent(data.message)
                        }
                    }
                }

                override fun onFinish(
                    isSuccess: Boolean,
                    data: OrderStatusResp?,
                    throwable: Throwable?
                ) {
                    super.onFinish(isSuccess, data, throwable)
                    (activity as BaseActivity).dismissLoading()
                    // Clearing the id here ends this order's cycle, whatever the outcome.
                    order_id = ""
                }
            })
    }

    // 微信支付回调结果处理
    fun wxPayCode(activity: Activity, errCode: Int) {
        // 0 triggers a server status check, -1 and -2 show failure texts, and other codes only
        // finish the Activity passed in, which is separate from the stored field.
        when (errCode) {
            0 -> getOrderStatus()
            -1 -> payIntent("支付失败")
            -2 -> payIntent("用户取消")
        }
        activity.finish()
    }


    /**
     * Without a sign_url the loading dialog is closed and no payment starts.
     */
    private fun payAliPay(order: OrderBean?) {
        if (order?.sign_url == null) {
            (activity as BaseActivity).dismissLoading()
            return
        }
        order?.sign_url?.let { signUrl ->
            val payRunnable = Runnable {
                val alipay =
                    PayTask(activity)
                // payV2 takes the signed order string and its result map is parsed through
                // PayResult.
                val result: MutableMap<String, String> = alipay.payV2(signUrl, true)
                val payResult = PayResult(result)
                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) { // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                     // On "9000" the outcome is confirmed through getOrderStatus; any other status
                     // shows the Alipay memo through payIntent.
                     getOrderStatus()
                } else {
                    (activity as BaseActivity).dismissLoading()
                    payIntent(payResult.memo)
                }
                // The flag is set on the main looper one second after the payment call returns,
                // since this code runs on a worker thread.
                Handler(Looper.getMainLooper()).postDelayed({
                    GlobalState.enabled = true
                }, 1000)
            }
// 必须异步调用
            val payThread = Thread(payRunnable)
            payThread.start()
        }
    }
    /**
     * Deduct-signing variant used when isLianxu is 1: sign_url is passed as sign_params to
     * OpenAuthTask instead of PayTask.
     */
    private fun payAliPaySec(order: OrderBean?) {
        if (order?.sign_url == null) {
            (activity as BaseActivity).dismissLoading()
            return
        }
        order?.sign_url?.let { signUrl ->
            val payRunnable = Runnable {
                val authTask =
                    OpenAuthTask(activity)
                val ext =
                    mapOf("sign_params" to signUrl)
                authTask.execute(
                    "sampleapp_aliac",
                    OpenAuthTask.BizType.Deduct, ext,
                    OpenAuthTask.Callback { resultCode, memo, bundle ->
                        if (resultCode == 9000) {
                            val result = bundle.toString()
                            Log.d("ali", result)
                            if (order_id.length > 0) {
                                isWeb = true
                                GlobalState.enabled = true
                                BookApiClient.getInstance().reportSignResult(order_id, result)
                                    .subscribe(object : ApiObserver<OrderStatusResp>() {
                                        override fun onError(e: Throwable?) {
                                            super.onError(e)
                                        }

                                        override fun onSuccess(data: OrderStatusResp?) {
                                            super.onSuccess(data)
                                            if (data != null && data.code == 10000) {
                                                EventPoster.postOpenVip(true)
                                            }
                                        }
                                    })
                            }
                        } else {
                            ToastUtils.show("打开支付宝失败")
                        }
                    },
                    true
                )

            }
// 必须异步调用
            val payThread = Thread(payRunnable)
            payThread.start()
        }
    }

    /**
     * Registers the WeChat app id and sends a PayReq built field by field from the order; the
     * outcome comes back later through wxPayCode.
     */
    private fun payWeChat(order: OrderBean?) {
        val api =
            WXAPIFactory.createWXAPI(activity, null)
        api.registerApp(FunUtils.getResourceString(R.string.wechat_appid))
        val req = PayReq()
        req.appId = order?.appid // 应用的appid
        req.partnerId = order?.partnerid // 商家ID
        req.prepayId = order?.prepayid // 预付ID
        req.nonceStr = order?.noncestr // 随机生成的字符串
        req.timeStamp = order?.timestamp // 时间戳
        req.packageValue = order?.`package`
        req.sign = order?.sign // 签名
        api.sendReq(req)
        // Sets the flag two seconds after the request is sent.
        Handler().postDelayed({
            GlobalState.enabled = true
        }, 2000)
    }


    /**
     * On success opens PayResultActivity with the fields cached by productBuy, first storing
     * order_id in GlobalState.value when the stored Activity is a WebsiteActivity.
     */
    fun payIntent(toast: String?, isSuccess: Boolean = false) {
        if (isSuccess) {
            if (activity is WebsiteActivity) {
                GlobalState.value = order_id
            }
            PayResultActivity.start(
                activity ,
                toast,
                isSuccess,
                payType,
                payProductType,
                payMoney,
                product_id,
                productName,
                couponsId,
                isLianxu,
                book_id
            )
        } else {
            // Failure text is posted to the main looper because callers include the Alipay worker
            // thread; a null text shows nothing.
            if (toast != null) {
                Handler(Looper.getMainLooper()).post {
                    ToastUtils.show(toast)
                }
            }
        }
    }
}
