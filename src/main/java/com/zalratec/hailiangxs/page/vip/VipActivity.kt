/*
 * Shows the VIP purchase page: the user's VIP status, a two-column grid of VIP products for the
 * chosen pay channel, an optional coupon and the final price, then passes the chosen product to
 * ThirdInfoUtils.productBuy. initDatas starts three network loads (coupons, pay channels,
 * channel-11 products) whose replies can arrive in any order, so both the coupon and the product
 * callbacks call selectCouponAt to apply the first coupon to whatever is already shown. Prices are
 * worked out in setPriceWithCoupons, reached from product clicks, selectItem and the adapter's
 * binding of the selected row, so any adapter refresh reprices. The chosen product id, pay type,
 * price and name are static companion fields; onDestroy puts payType and productId back to 1 and
 * 0. EventBus handlers refresh the page after login, record a successful payment, or close the
 * page.
 */
package com.zalratec.hailiangxs.page.vip

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.CloneUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.bean.LoginInOrOutEvent
import com.zalratec.hailiangxs.bean.PaySuccessEvent
import com.zalratec.hailiangxs.bean.PayTypeResp
import com.zalratec.hailiangxs.bean.ProductResp
import com.zalratec.hailiangxs.bean.UnZhifubaoResp
import com.zalratec.hailiangxs.bean.finshActivity
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.coupons.CouponsListActivity
import com.zalratec.hailiangxs.page.coupons.CouponsSheetDialog
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.CountDownTimerUtil
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ThirdInfoUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import com.zalratec.hailiangxs.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_vip.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable
import java.util.ArrayList

class VipActivity : BaseActivity(), View.OnClickListener, CouponsSheetDialog.OnItem {

    /**
     * These values are static, so they outlive one VipActivity instance and are read and written
     * from both the companion and instance code.
     */
    companion object Factory {
        var productId = 0 //商品 Id
        /**
         * setPayState switches only between 1 and 11, and loadProducts maps 11 to "11" and
         * anything else to "1".
         */
        var payType = 1  //支付方式（1微信 11支付宝）
        var payPrice = ""  //支付金额
        var productName = ""  // 商品名称

        /**
         * fromReader is kept in the companion, not in the Intent. bookId travels as the "isBookid"
         * extra, which configViews reads, and it is 0 when the caller leaves it out.
         */
        fun launch(context: Activity, fromReader: Boolean = false, bookId: Int = 0) {
            this@Factory.fromReader = fromReader
            val launcher = Intent(context, VipActivity::class.java)
            launcher.putExtra("isBookid", bookId)
            context.startActivity(launcher)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }

        /**
         * The coupon list is put into the Intent as a Serializable under "couPonsList". fromReader
         * and bookId are left as they are.
         */
        fun launchWithCoupons(context: CouponsListActivity, couPonsList: List<CouponsListResp.CouponsListBean>) {
            val launcher = Intent(context, VipActivity::class.java)
            launcher.putExtra("couPonsList", couPonsList as Serializable)
            context.startActivity(launcher)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }

        var fromReader: Boolean = false
    }

    private var productAdapter: ProductAdapter? = null

    /**
     * The amount handed to productBuy, after any coupon discount. setPriceWithCoupons never lets
     * it drop below 0.
     */
    private var payAmount = 0.toFloat()  //VIP 充值价格
    /**
     * Copied from the selected product's is_renew each time a product is chosen.
     */
    private var isRenew = 0  //是否自动续费充值
    /**
     * Id of the coupon applied to the order. 0 means no coupon, and every no-discount branch of
     * setPriceWithCoupons resets it to 0.
     */
    private var couponsId = 0    //优惠券ID
    /**
     * Starts empty in initDatas and is replaced by the server list. When it is non-empty, every
     * pricing path goes through setPriceWithCoupons instead of charging the plain price.
     */
    var couponsList: MutableList<CouponsListResp.CouponsListBean>? = null
    var couponsSheetDialog: CouponsSheetDialog? = null
    /**
     * Index picked in the coupon sheet. setPriceWithCoupons treats it as the preferred coupon and
     * falls back to another only when this one does not fit the price.
     */
    var mCouponsPosition: Int = 0
    private var bookId: Int = 0
    /**
     * Product lists cached per channel, so reloadProductList reaches the network only while the
     * channel's list is still null.
     */
    private var listZhifubao: List<ProductResp.ProductBean>? = null
    private var listWeixin: List<ProductResp.ProductBean>? = null
    /**
     * Set by PaySuccessEvent. Once it is true, back and the back button close the page without
     * showing the coupon dialog.
     */
    private var isPaySuccess: Boolean = false
    /**
     * '#'-joined benefit ids built in configViews and passed unchanged to every explain page
     * opened by openWebsite.
     */
    private var moduleIds = ""

    /**
     * selectCouponAt does not reprice by itself. Its adapter refresh rebinds the selected row,
     * whose itemHasSelect call runs setPriceWithCoupons with the new mCouponsPosition.
     */
    override fun onCouponsListBeanForPosition(position: Int) {
        mCouponsPosition = position
        selectCouponAt(position)
    }

    override fun getLayoutId(): Int = R.layout.activity_vip

    override fun getPageName(): String = "会员权益"

    override fun initStatusBar() = setBar(false)

    override fun initDatas() {
        couponsList = ArrayList()

        // The sheet is built from the empty list that was just created. When loading succeeds,
        // couponsList is replaced and the new list is handed to the sheet through update.
        loadCoupons()
        couponsSheetDialog = CouponsSheetDialog(this, couponsList).apply {
            setOnItem(this@VipActivity)
        }

        loadPayTypes()
        // In the channel-11 branch loadProducts only caches the list and does not call selectItem,
        // so the first selection comes from a row whose is_select is 1, picked while the adapter
        // binds.
        loadProducts(11)

        // The network check runs after the loads have started. The retry button reruns all of
        // initDatas, which also creates a fresh coupon list and sheet.
        if (!NetworkUtils.isConnected()) {
            layoutNoNet.visibility = View.VISIBLE
            tvbutton.setOnClickListener {
                initDatas()
            }
        } else {
            layoutNoNet.visibility = View.GONE
        }
    }

    /**
     * 加载优惠券
     */
    private fun loadCoupons() {
        // Dismissed in onFinish whatever the outcome, and also in onStop.
        showLoading()
        BookApiClient.getInstance().getCouponsList("1","1","1000").subscribe(object : ApiObserver<CouponsListResp>() {
            override fun onSuccess(bean: CouponsListResp) {
                super.onSuccess(bean)
                // A null result keeps the earlier list and sheet unchanged, so the coupon UI stays
                // as it was.
                if(bean.result!=null){
                    couponsList = bean.result
                    couponsSheetDialog?.update(couponsList)
                    // The products may have arrived first: the first coupon is applied to them now.
                    selectCouponAt()
                }
            }

            override fun onFinish(success: Boolean, bean: CouponsListResp?, e: Throwable?) {
                super.onFinish(success, bean, e)
                dismissLoading()

            }
        })
    }

    /**
     * 加载支付商品
     */
    private fun loadProducts(payNetType: Int) {
        val params = HashMap<String, String>()
        // Example: payNetType 11 sends "11", while 1 or any other value sends "1".
        params["recharge_type"] = if (payNetType == 11) "11" else "1"
        params["product_type"] = "4"
        showLoading()
        BookApiClient.getInstance().getProductList(params).subscribe(object : ApiObserver<ProductResp>() {
            override fun onError(e: Throwable?) {
                LogUtils.i(e)
                super.onError(e)
            }

            override fun onSuccess(value: ProductResp) {
                val list = value.result
                if (list != null) {

                    val layoutManager = GridLayoutManager(this@VipActivity, 2)
                    mRecyclerView.layoutManager = layoutManager
                    // The data is replaced before selectCouponAt, so its adapter refresh rebinds
                    // the new rows and reprices the selected one.
                    productAdapter?.replaceData(list)
                    selectCouponAt()

                    // Only 1 and 11 are cached. The channel-1 load also selects index 0, which
                    // sets productId, the price and isRenew.
                    if (payNetType == 11) {
                        listZhifubao = list
                    } else if (payNetType == 1) {
                        listWeixin = list
                        selectItem(0, list)
                    }
                }
            }

            override fun onFinish(success: Boolean, result: ProductResp?, e: Throwable?) {
                super.onFinish(success, result, e)
                dismissLoading()
            }

        })
    }

    /**
     * Returns early when couponsList is null or empty. Otherwise it shows the coupon row ticked,
     * starts the countdown to the coupon's end_time and fills in its value and threshold. The
     * default position 0 is the first coupon.
     */
    private fun selectCouponAt(position: Int = 0){
        val listBean = couponsList
        if(listBean.isNullOrEmpty()){
            return
        }
        setCouponsUIVisible(true)
        isCouponsSecleted = true
        iv_selected.setBackgroundResource(R.drawable.ic_vip_selected)
        val bean = listBean.get(position)
        // DateUtils.downTime turns end_time into the countdown length. Each tick writes days,
        // hours, minutes and seconds into tv_countdown.
        CountDownTimerUtil.instance
            .doTimer(DateUtils.downTime(bean.end_time), object : CountDownTimerUtil.TimerCallBack {
                override fun onTick(day: Long, hour: Long, minute: Long, second: Long) {
                    tv_countdown.text = day.toString() + "天" + hour + "小时" + minute + "分" + second + "秒"
                }

                override fun onFinish() {

                }
            })
        tv_coupons.text = bean.price.toString() + "元" + bean.title
        tv_full.text = "满" + bean.using_price + "元可用"

        if(isCouponsSecleted){
            // The flag was set to true just above, so the adapter is always refreshed here.
            productAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * 绑定用户信息
     */
    private fun bindUserInfo() {
        val isVip = AppCache.getUserVip()
        val userInfo = UserManager.getUserInfo()
        ImageLoader.load(img_head, userInfo.avatar)

        tv_user.text = if (TextUtils.isEmpty(userInfo.nickname)) "游客" else userInfo.nickname

        if (isVip == 1) {
            vip_layout.setBackgroundResource(R.drawable.bg_vip_user)
            ic_vip_logo.setImageResource(R.drawable.ic_vip_logo)
            tv_vip_content.text = "尊享会员权益"
            tv_vip_date.text = Html.fromHtml("<u>您已成功开通VIP，有效期至" + userInfo.vip_expire_time + "</u>")
            if (userInfo.sign.toInt() == 1) {
                tv_vip_date.text = Html.fromHtml( "<u>您已成功开通VIP，" + userInfo.vip_expire_time + "自动续期</u>")
            }
            tv_pay.text = "立即续费"

        } else {
            vip_layout.setBackgroundResource(R.drawable.bg_vip_user_no)
            ic_vip_logo.setImageResource(R.drawable.ic_vip_logo_normal)
            tv_vip_content.text = "会员全场无广告"
            tv_vip_date.text = "立即开通VIP，尊享会员权益"
            tv_pay.text = "立即开通"
        }
    }

    /**
     * 设置协议文本
     */
    private fun setAgreementText() {
        // Each link's range is found with indexOf on its bracketed title, so the titles in msg and
        // the search strings must match exactly. Example: "《用户协议》" is 6 characters, so its spans
        // cover [index, index + 6).
        val msg = "3、开通VIP会员则默认您已同意" + resources.getString(R.string.app_name) + "《用户协议》、《隐私权协议》、《会员服务协议》。"
        val ss = SpannableString(msg)
        val agreementClick = MyClickableSpan(FunUtils.getResourceString(R.string.AGREEMENT_URL), "用户协议")
        val privacyClick = MyClickableSpan(FunUtils.getResourceString(R.string.PRIVACY_URL), "隐私权协议")
        val vipClick = MyClickableSpan(FunUtils.getResourceString(R.string.VIP_URL), "会员服务协议")

        val agreementSpan = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))
        val privacySpan = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))
        val vipSpan = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))
        val agreementIndex = msg.indexOf("《用户协议》")
        val agreementLength = agreementIndex + "《用户协议》".length
        val privacyIndex = msg.indexOf("《隐私权协议》")
        val privacyLength = privacyIndex + "《隐私权协议》".length
        val vipIndex = msg.indexOf("《会员服务协议》")
        val vipLength = vipIndex + "《会员服务协议》".length

        ss.setSpan(agreementSpan, agreementIndex, agreementLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(privacySpan, privacyIndex, privacyLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(vipSpan, vipIndex, vipLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Each title carries two spans over the same range, one for the primary color and one for
        // the tap.
        ss.setSpan(agreementClick, agreementIndex, agreementLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(privacyClick, privacyIndex, privacyLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(vipClick, vipIndex, vipLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // highlight color tints a link while it is pressed.
        tv_xieyi.movementMethod = LinkMovementMethod.getInstance()
        tv_xieyi.highlightColor = Color.parseColor("#36969696")
        tv_xieyi.text = ss
    }

    /**
     * 获取支付方式列表
     */
    private fun loadPayTypes() {
        // Each channel row is shown only when its status is 1. A shown Alipay entry makes 11
        // the selected pay type.
        BookApiClient.getInstance().payList.subscribe(object : ApiObserver<PayTypeResp>() {
            public override fun onSuccess(resp: PayTypeResp) {
                val list = resp.result
                if (list != null) {
                    for (value in list) {
                        // The WeChat row never changes the selection, so when Alipay is off,
                        // payType keeps its previous value, 1 by default.
                        if (value.recharge_type == 1) {
                            layoutWeChat.visibility = if (value.status == 1) View.VISIBLE else View.GONE
                            tv_pay_wx.text = value.channel_name
                        } else if (value.recharge_type == 11) {
                            layoutAliPay.visibility = if (value.status == 1) View.VISIBLE else View.GONE
                            tv_pay_zfb.text = value.channel_name
                            if (value.status == 1) setPayState(11)
                        }
                    }
                }
            }
        })
    }

    override fun configViews() {
        // 0 when the page was opened without a book id. It is passed as the last argument of
        // productBuy.
        this.bookId = intent.getIntExtra("isBookid", 0)
        setAgreementText()
        // BarUtils.getStatusBarHeight() sets the height of the top spacer view.
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight())
        top_view.layoutParams = params

        img_back.setOnClickListener(this)
        layoutWeChat.setOnClickListener(this)
        layoutAliPay.setOnClickListener(this)
        tv_pay.setOnClickListener(this)
        cardView.setOnClickListener(this)
        tv_select_coupons.setOnClickListener(this)
        tv_vip_no_ad.setOnClickListener(this)
        tv_vip_tag.setOnClickListener(this)
        tv_vip_coin.setOnClickListener(this)
        tv_vip_download.setOnClickListener(this)
        tv_vip_free.setOnClickListener(this)
        tv_vip_buy.setOnClickListener(this)

        productAdapter = ProductAdapter()
        productAdapter?.bindToRecyclerView(mRecyclerView)
        // Stores the tapped product into the static selection, marks its row, then prices it with
        // or without coupons, the same way selectItem does.
        productAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ProductResp.ProductBean
            tv_pay_price.text = "¥" + item.price
            item.product_id?.let { productId = it.toInt() }
            payPrice = item.price.toString()
            productName = item.product_name
            setItemChecked(position)
            if(couponsList!!.isEmpty()){
                tv_pay_price.text = "¥" + item.price
                payAmount = item.price
            }else{
                setPriceWithCoupons(item)
            }
            isRenew = item.is_renew
        }

        // Same header logic as bindUserInfo, drawn once at setup.
        val isVip = AppCache.getUserVip()
        val userInfo = UserManager.getUserInfo()
        ImageLoader.load(img_head, userInfo.avatar)

        tv_user.text = if (TextUtils.isEmpty(userInfo.nickname)) "游客" else userInfo.nickname

        if (isVip == 1) {
            vip_layout.setBackgroundResource(R.drawable.bg_vip_user)
            ic_vip_logo.setImageResource(R.drawable.ic_vip_logo)
            tv_vip_content.text = "尊享会员权益"
            tv_vip_date.text = Html.fromHtml("<u>您已成功开通VIP，有效期至" + userInfo.vip_expire_time + "</u>")
            if (userInfo.sign.toInt() == 1) {
                tv_vip_date.text = Html.fromHtml("<u>您已成功开通VIP，" + userInfo.vip_expire_time + "自动续期</u>")
            }
            tv_pay.text = "立即续费"
        } else {
            vip_layout.setBackgroundResource(R.drawable.bg_vip_user_no)
            ic_vip_logo.setImageResource(R.drawable.ic_vip_logo_normal)
            tv_vip_content.text = "会员全场无广告"
            tv_vip_date.text = "立即开通VIP，尊享会员权益"
            tv_pay.text = "立即开通"
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The header overlay fades in over the first 300 px of scrolling. Example: scrollY 150
            // gives alpha 0.5, and 300 gives 1. It is set only on API 23+, where
            // View.setOnScrollChangeListener exists.
            scroll_layout.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->  alpha_layout.alpha = scrollY.toFloat() / 300 })
        }

        // 按模块开关显示对应的会员权益
        moduleIds = "4#5#6"
        val bean = XsApp.getInstance().sysInitBean
        val openStatus = bean?.open_status ?: ArrayList()
        // Example: if open_status lists module 12 then module 4, both open, moduleIds becomes
        // "4#5#6#1#3". The order follows the server list. A null sysInitBean leaves the base
        // "4#5#6" and the three optional benefit views as the layout has them.
        for (status in openStatus) {
            if (status.module_id == 12) {
                if (status.is_open == 1) {
                    tv_vip_free.visibility = View.VISIBLE
                    moduleIds += "#1"
                }
            }
            if (status.module_id == 17) {
                if (status.is_open == 1) {
                    tv_vip_buy.visibility = View.VISIBLE
                    moduleIds += "#2"
                }
            }
            if (status.module_id == 4) {
                if (status.is_open == 1) {
                    tv_vip_download.visibility = View.VISIBLE
                    moduleIds += "#3"
                }
            }
        }

        findViewById<TextView>(R.id.show_gold_more).setOnClickListener { CoinRechargeActivity.launch(this@VipActivity) }

        // User info is read again at click time. Confirming offers cancellation of continuous
        // monthly renewal only when sign is 1. Otherwise a toast says renewal is not enabled.
        tv_vip_date.setOnClickListener {
            val myInfo = UserManager.getUserInfo()
            val vipRenewDialog = VipRenewDialog(this@VipActivity, object : OnRenewListener {
                override fun onConfirm() {
                    if (myInfo.sign.toInt() == 1)
                        DialogUtils.showCommonDialog(this@VipActivity, "连续包月", "确认要退订连续包月吗？", DialogInterface.OnClickListener { dialog, which ->

                            untieZhifubao()
                            dialog.dismiss()
                        })
                    else
                        ToastUtils.show("您未开通续费功能")

                }
            })
            vipRenewDialog.setCancelable(true)
            vipRenewDialog.show()
        }
    }
    private fun untieZhifubao(){
        // On success the server message is shown and EventPoster.postOpenVip(true) is sent.
        BookApiClient.getInstance().cancelAlipayAutoRenew().subscribe (object : ApiObserver<UnZhifubaoResp>() {

            public override  fun onError(e: Throwable?) {
                super.onError(e)
                Log.d("ddddd","wahaha")
            }

            public override  fun onSuccess(resp: UnZhifubaoResp) {
                ToastUtils.show(resp.message)
                EventPoster.postOpenVip(true)
            }

        })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun login(event: LoginInOrOutEvent) { //登录成功之后，刷新用户信息和列表
        // Logout events are ignored. The product reload uses the current static payType, and only
        // channel 1 reselects the first item after loading.
        if (event.isLogin) {
            bindUserInfo()
            loadProducts(payType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess(event: PaySuccessEvent) {
        isPaySuccess = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coin(event: finshActivity) = finish()

    override fun onClick(view: View?) {
        when (view) {
            // Matches the hardware back key in onKeyDown: with coupons loaded and no payment yet,
            // a dialog for the first coupon is shown instead of closing the page.
            img_back -> {
                if (isPaySuccess) {
                    finish()
                    return
                }
                if(!couponsList!!.isEmpty()){
                    DialogUtils.showCouponsDialog(this,couponsList!!.get(0))
                }else{
                    finish()
                }
            }

            tv_pay -> {  //立即支付
                // productId 0 means nothing is selected. It is static, and onDestroy resets it so
                // the next page starts empty.
                if (productId == 0) {
                    ToastUtils.show("请选择商品")
                    return
                }
                // payAmount already includes any discount, and couponsId is 0 when no coupon
                // applies.
                ThirdInfoUtils.productBuy(this@VipActivity, payType, productId, couponsId, 4, payAmount, productName, isRenew,bookId)
            }

            // The icon is switched before the product list, so the selection stays visible while a
            // first load for the channel is in flight.
            layoutWeChat -> {
                setPayState(1)
                reloadProductList(1)
            }

            layoutAliPay -> {
                setPayState(11)
                reloadProductList(11)
            }

            // Each benefit opens the explain page with its own type number, along with moduleIds.
            tv_vip_no_ad -> openWebsite(4)
            tv_vip_tag -> openWebsite(6)

            tv_vip_coin -> openWebsite(5)

            tv_vip_download -> openWebsite(3)

            tv_vip_free -> openWebsite(1)

            tv_vip_buy -> openWebsite(2)

            tv_select_coupons ->{
                if(!couponsList!!.isEmpty()){
                    couponsSheetDialog?.show()
                }else{
                    ToastUtils.show("暂无优惠券")
                }
            }

            cardView ->{
                toggleCouponCheck()
            }
        }
    }

    /**
     * 打开说明页面
     */
    private fun openWebsite(type: Int) {
        WebsiteActivity.launchExplain(this, type.toString(), moduleIds)
    }

    override fun onStop() {
        super.onStop()
        dismissLoading()
    }

    /**
     * Draws no underline because updateDrawState does not call super, so the link color comes only
     * from the ForegroundColorSpan. A tap opens the web page with the given url and title.
     */
    inner class MyClickableSpan(private val url: String, private val title: String) : ClickableSpan() {

        public override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }

        public override fun onClick(widget: View) {
            WebsiteActivity.launch(this@VipActivity, url, title)
        }
    }

    /**
     * 重新选择支付方式
     */
    private fun setPayState(payType: Int) {
        // Writes the static payType. Values other than 1 and 11 change it but leave both icons as
        // they are.
        Factory.payType = payType

        when (payType) {
            1 -> {
                imgWeChat.setBackgroundResource(R.drawable.ic_vip_selected)
                imgAliPay.setBackgroundResource(R.drawable.ic_vip_normal)
            }
            11 -> {
                imgAliPay.setBackgroundResource(R.drawable.ic_vip_selected)
                imgWeChat.setBackgroundResource(R.drawable.ic_vip_normal)
            }
        }
    }

    /**
     * 重新加载商品列表
     */
    private fun reloadProductList(payType: Int) {
        // A cached list is shown again with its first item selected and the first coupon drawn. A
        // null cache, or a payType other than 1 or 11, falls through to a network load.
        if (payType == 11) {
            val list = listZhifubao
            if (list != null) {
                productAdapter?.replaceData(list)
                selectItem(0, list)
                selectCouponAt()
                return
            }
        } else if (payType == 1) {
            val list = listWeixin
            if (list != null) {
                productAdapter?.replaceData(list)
                selectItem(0, list)
                selectCouponAt()
                return
            }
        }

        loadProducts(payType)
    }

    /**
     * Whether the user wants a coupon applied. The card toggles it, and both coupon display
     * methods set it to true.
     */
    var isCouponsSecleted: Boolean = true

    /**
     * Same coupon display as selectCouponAt, without the empty check or the adapter refresh, so
     * setPriceWithCoupons can call it while a row is binding without starting another rebind. It
     * always sets isCouponsSecleted to true.
     */
    private fun selectCouponsAndFull(position: Int = 0){
        setCouponsUIVisible(true)
        isCouponsSecleted = true
        iv_selected.setBackgroundResource(R.drawable.ic_vip_selected)
        val bean = couponsList!!.get(position)
        CountDownTimerUtil.instance.doTimer(DateUtils.downTime(bean.end_time), object : CountDownTimerUtil.TimerCallBack {
            override fun onTick(day: Long, hour: Long, minute: Long, second: Long) {
                tv_countdown.text = day.toString() + "天" + hour + "小时" + minute + "分" + second + "秒"
            }

            override fun onFinish() {}
        })
        tv_coupons.text = bean.price.toString() + "元" + bean.title
        tv_full.text = "满" + bean.using_price + "元可用"
    }

    /**
     * -1 means no row is selected yet, which is the only state in which the adapter takes the
     * server's is_select row as the selection.
     */
    var mLastCheckedPosition = -1
    /**
     * Selection flags keyed by adapter position, not by product, so they carry over when the list
     * is replaced.
     */
    var mBooleanArray = HashMap<Int, Boolean>()

    /**
     * 支付项选中
     */
    private fun setItemChecked(position: Int) {
        // Clicking the selected row again changes nothing. Example: moving from 2 to 0 leaves {0:
        // true, 2: false}, and both rows are rebound.
        if (mLastCheckedPosition == position) return

        mBooleanArray[position] = true
        if (mLastCheckedPosition > -1) {
            mBooleanArray[mLastCheckedPosition] = false
            productAdapter?.notifyItemChanged(mLastCheckedPosition)
        }

        productAdapter?.notifyDataSetChanged()

        mLastCheckedPosition = position
    }

    /**
     * 设置商品列表item选中状态
     */
    private fun itemHasSelect(holder: BaseViewHolder, item: ProductResp.ProductBean) {
        // Runs during binding, so every rebind of the selected row recomputes the price and coupon
        // state.
        holder.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_pressd)

        if(couponsList!!.isEmpty()){
            tv_pay_price.text = "¥" + item.price
            payAmount = item.price
        }else{
            setPriceWithCoupons(item)
        }
    }

    inner class ProductAdapter : BaseQuickAdapter<ProductResp.ProductBean, BaseViewHolder>(R.layout.item_vip_product) {
        override fun convert(helper: BaseViewHolder, item: ProductResp.ProductBean) {
            helper.setText(R.id.tv_item_coin_num, item.product_name)
                    .setText(cn.xiaoshuoyun.app.R.id.tv_price, "¥ " + item.price)
                    .setText(R.id.tv_send_price, item.product_desc)
                    .setVisible(R.id.iv_give_coin, item.show_type == "3")
                    .setText(R.id.tv_counter_price, "反" + item.coupons_price + "元券")
                    .setVisible(R.id.tv_counter_price, item.coupons_price != "")

            // A description of the form "s*text" is shown struck through. Example: "s*¥30" shows
            // "¥30" struck out, and with more parts, such as "s*a*b", only the last part "b" is
            // shown.
            val list = item.product_desc?.split("*")
            if (list != null && list.size > 1 && list.first() == "s") {
                helper.setText(R.id.tv_send_price, Html.fromHtml("<s>" + list.last() + "</s>"))
            }

            // 设置 Item 选中状态
            if (mBooleanArray[helper.adapterPosition] == true) {
                itemHasSelect(helper, item)
            } else {
                helper.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_normal)
            }

            // 根据服务器下发的是否选中字段，展示 Item 选中状态
            if (item.is_select == 1 && mLastCheckedPosition == -1) {
                tv_pay_price.text = "¥" + item.price
                item.product_id?.let { productId = it.toInt() }
                mLastCheckedPosition = helper.adapterPosition
                mBooleanArray[mLastCheckedPosition] = true
                itemHasSelect(helper, item)
                isRenew = item.is_renew
            }
        }
    }

    /**
     * Example: coupons [A using_price 50, price 5; B using_price 100, price 20], product price 80,
     * mCouponsPosition 1, ticked. B does not fit, so lastUsableIndex is 0 and A is applied, giving
     * payAmount 75 and couponsId A.id.
     */
    private fun setPriceWithCoupons(item : ProductResp.ProductBean){
        val list: MutableList<CouponsListResp.CouponsListBean> = ArrayList()
        var couponCopy: CouponsListResp.CouponsListBean
        // lastUsableIndex ends up as the index of the last coupon whose using_price is at most the
        // product price, and -1 if there is none. usableCount counts the usable coupons.
        var lastUsableIndex = -1
        var count =0
        var usableCount=0
        for (bean in couponsList!!){
            // The copies are deep clones, so the "not available" notes go only to the sheet's
            // list. The comparisons below read the original coupons.
            couponCopy = CloneUtils.deepClone(bean, GsonUtils.getType(CouponsListResp.CouponsListBean::class.java, CouponsListResp.CouponsListBean::class.java));
            list.add(couponCopy)

            if(item.price >= bean.using_price){
                 usableCount++
                 lastUsableIndex = count
            }else{
                list.get(count).no_available = "订单未满"+bean.using_price+"元"
                list.get(count).tag = "不可用"
            }
            count++
        }
        // When no coupon is usable, the sheet keeps its previous list.
        if(usableCount>0){
            couponsSheetDialog?.update(list)
        }
        val couponsbean = couponsList!!.get(mCouponsPosition)

        // The preferred coupon is ticked and fits. The discount is clamped at zero: a price of 30
        // with a coupon worth 50 gives 0.
        if(isCouponsSecleted && item.price >= couponsbean.using_price){
            setCouponsUIVisible(true)
            tv_pay_coupons.text = "已优惠" + couponsbean.price + "元"
            selectCouponsAndFull(mCouponsPosition)
            var lastPrice = item.price - couponsbean.price
            if (lastPrice <= 0){
                lastPrice =0.toFloat()
            }
            payAmount = lastPrice
            tv_pay_price.text = "¥" + lastPrice
            couponsId = couponsbean.id
        } else if (isCouponsSecleted && item.price < couponsbean.using_price){
            if(lastUsableIndex != -1){
                var lastPrice = item.price - couponsList!!.get(lastUsableIndex).price
                if (lastPrice <= 0){
                    lastPrice =0.toFloat()
                }
                payAmount = lastPrice
                tv_pay_price.text = "¥" + lastPrice
                tv_pay_coupons.text = "已优惠" + couponsList!!.get(lastUsableIndex).price + "元"
                selectCouponsAndFull(lastUsableIndex)
                couponsId = couponsList!!.get(lastUsableIndex).id
            }else{
                setCouponsUIVisible(false)
                tv_pay_price.text = "¥" + item.price
                payAmount = item.price
                couponsId = 0
            }
        } else if (!isCouponsSecleted && item.price < couponsbean.using_price){
            if(lastUsableIndex != -1){
                // The fitting coupon is shown, but stays unticked and unused.
                selectCouponsAndFull(lastUsableIndex)
                // selectCouponsAndFull has just set the flag to true, so it is reset here to keep
                // the coupon shown but unticked.
                isCouponsSecleted = false
                iv_selected.setBackgroundResource(R.drawable.ic_vip_normal)
                tv_pay_coupons.visibility = View.GONE
                couponsId = 0
            }else{
                setCouponsUIVisible(false)
                couponsId = 0
            }
            tv_pay_price.text = "¥" + item.price
            payAmount = item.price
        }else{
            couponsId = 0
            setCouponsUIVisible(true)
            tv_pay_coupons.visibility = View.GONE
            tv_pay_price.text = "¥" + item.price
            payAmount = item.price
        }

        // Example: coupons_price "10" shows the line for a 10-yuan coupon returned after recharge.
        // An empty value hides it.
        if(item.coupons_price != "" && item.coupons_price.toFloat() > 0){
            lin_full_anti.visibility = View.VISIBLE
            tv_full_anti_content.text = "充值成功后立返"+item.coupons_price+"元充值优惠券"
        }else{
            lin_full_anti.visibility = View.GONE
        }
    }

    /**
     * The card, the picker and the discount text are always shown or hidden together.
     */
    private fun setCouponsUIVisible(isVisible: Boolean) {
        if (isVisible) {
            cardView.visibility = View.VISIBLE
            tv_select_coupons.visibility = View.VISIBLE
            tv_pay_coupons.visibility = View.VISIBLE
        } else {
            cardView.visibility = View.GONE
            tv_select_coupons.visibility = View.GONE
            tv_pay_coupons.visibility = View.GONE
        }
    }

    /**
     * A position past the end of a non-empty list selects its last item. For example, a list of 3
     * with position 0 selects index 0, and with position 5 index 2.
     */
    private fun selectItem(position: Int, list: List<ProductResp.ProductBean>) {
        if (list.isEmpty()) return
        var index = position
        if (position >= list.size) index = list.size - 1

        val item = list[index]
        tv_pay_price.text = "¥" + item.price
        item.product_id?.let { productId = it.toInt() }
        payPrice = item.price.toString()
        productName = item.product_name
        // The row is marked before pricing, in the same order as the item click handler.
        setItemChecked(index)

        if(couponsList!!.isEmpty()){
            tv_pay_price.text = "¥" + item.price
            payAmount = item.price
        }else{
            setPriceWithCoupons(item)
        }
        isRenew = item.is_renew
    }

    /**
     * initStatusBar passes false, which keeps the status bar text and icons light.
     */
    private fun setBar(isBlack: Boolean) {
        // 重置沉浸式栏的状态
        ImmersionBar.with(this).reset()
                //是否可以修改虚拟按键的颜色
                .navigationBarEnable(false)
                // 通过该方法来设置状态栏字体和图标的颜色
                .statusBarDarkFont(isBlack)
                .init()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (isPaySuccess) return super.onKeyDown(keyCode, event)
                // Returning true consumes the key, so the page stays open behind the coupon
                // dialog. All other keys and cases go to the default handling.
                if(!couponsList!!.isEmpty()){
                    DialogUtils.showCouponsDialog(this,couponsList!!.get(0))
                    return true
                }else{
                    return super.onKeyDown(keyCode, event)
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        if (ThirdInfoUtils.isWeb) {
            // The order status is queried, and then the web flag is
            // cleared so this happens once per return from the web page.
            ThirdInfoUtils.getOrderStatus()
            ThirdInfoUtils.isWeb = false
        }

        if (payType == 11) {
            if (!ThirdInfoUtils.isWebPay) {
            }
        }
    }

    /**
     * Only flips the flag and the icon. The adapter refresh rebinds the selected row, whose
     * pricing then applies or drops the coupon. Example: unticking while the preferred coupon fits
     * charges the full price with couponsId 0.
     */
    private fun toggleCouponCheck(){
        if(!isCouponsSecleted){
            iv_selected.setBackgroundResource(R.drawable.ic_vip_selected)
            isCouponsSecleted = true
        }else{
            iv_selected.setBackgroundResource(R.drawable.ic_vip_normal)
            isCouponsSecleted = false
        }
        productAdapter?.notifyDataSetChanged()
    }
    override fun onDestroy() {
        super.onDestroy()
        // The static selection is reset so the next page starts on channel 1 with no product.
        // payPrice and productName keep their last values.
        payType = 1
        productId = 0
    }


}
