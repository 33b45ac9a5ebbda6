/*
 * Runs the coin recharge screen. It shows coin products in a two-column grid, a single VIP product
 * row, two payment channel rows and a coupon card, and it sends the chosen purchase to
 * ThirdInfoUtils.productBuy. initData starts the coupon, pay-type and coin-product requests
 * together, and their answers can arrive in any order, so the coupon and product callbacks both
 * call applyCouponAtPosition to make the adapter rebind. The adapter's convert reads booleanArray
 * and, for the checked row, writes productId, productName, payMoney and couponsId through
 * updatePriceWithCoupons. Item clicks, the VIP row and the channel rows change that shared
 * selection state, which tv_pay then reads.
 */
package com.zalratec.hailiangxs.page.coin

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.CloneUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.bean.CouponsListResp.CouponsListBean
import com.zalratec.hailiangxs.bean.MineResp
import com.zalratec.hailiangxs.bean.PaySuccessEvent
import com.zalratec.hailiangxs.bean.PayTypeResp
import com.zalratec.hailiangxs.bean.ProductResp
import com.zalratec.hailiangxs.bean.ProductResp.ProductBean
import com.zalratec.hailiangxs.bean.ReadTimeEvent
import com.zalratec.hailiangxs.bean.finshActivity
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.coupons.CouponsSheetDialog
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.utils.CountDownTimerUtil
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ThirdInfoUtils
import com.zalratec.hailiangxs.utils.ToastUtils

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_recharge.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the click listener for every view wired in initViews, and as the
 * CouponsSheetDialog.OnItem callback that receives the coupon picked in the sheet.
 */
class CoinRechargeActivity : BaseActivity() , View.OnClickListener, CouponsSheetDialog.OnItem{


    /**
     * Created in initViews and bound to mRecyclerView there; calls made before that reach nothing
     * because of the safe-call.
     */
    private var productAdapter : ProductAdapter? = null
    /**
     * Product id sent when paying; 0 means nothing is chosen, and tv_pay then only shows a toast.
     * It is written by item clicks, by the default or checked row in convert, and by the VIP row
     * click.
     */
    private var productId : Int = 0
    /**
     * Read from the "isFromRead" extra; it chooses which header layout initViews shows.
     */
    private var isFromRead : Boolean = false
    /**
     * Read from the "isBookid" extra, default 0, and passed to productBuy for both product kinds.
     */
    private var bookId : Int = 0

    /**
     * initData sets this to an empty list before any request, so the many `!!` reads depend on
     * initData having run; a non-null server result replaces it.
     */
    private var couponsList : List<CouponsListBean>? = null
    /**
     * Index of the coupon last picked in the sheet, 0 until then; updatePriceWithCoupons tries
     * this coupon first and indexes couponsList with it.
     */
    private var couponsPosition = 0
    private var couponsSheetDialog: CouponsSheetDialog? = null
    /**
     * Amount sent for a coin purchase, after any coupon discount has been subtracted and the
     * result clamped at 0.
     */
    private var payMoney = 0F
    /**
     * True after the VIP row is tapped; tv_pay then buys vipItem as product type 4 instead of the
     * coin product as type 3.
     */
    private var isVipSelect = false
    /**
     * The VIP product with is_select == 1 from the latest VIP load; it keeps its old value when a
     * later load has no such item.
     */
    private var vipItem : ProductBean? = null
    /**
     * Product lists cached per channel (11 and 1) on a successful load, so that switching channels
     * reuses them instead of refetching.
     */
    private var listZhifubao : List<ProductBean>? = null
    private var listWeixin : List<ProductBean>? = null
    /**
     * Coupon id sent with the order; each branch of updatePriceWithCoupons sets it, and it is 0
     * when no coupon is applied.
     */
    private var couponsId = 0
    /**
     * Adapter position of the checked coin row: -1 means none, and 200 marks the VIP row as
     * chosen. While it is -1, convert makes the is_select row the default.
     */
    var lastCheckedPosition = -1
    /**
     * Checked flags keyed by adapter position rather than product id, so after replaceData the
     * same position stays checked in the new list.
     */
    var booleanArray = HashMap<Int, Boolean>()
    /**
     * Set by PaySuccessEvent; once true, back and img_back close the screen without showing the
     * coupon dialog.
     */
    private var isPaySuccess = false
    /**
     * Channel code, 1 or 11, passed to productBuy; setPayState changes it.
     */
    private var payType = 1
    private var productName = ""
    //是否选中优惠券
    private var isCouponsSelected = true
    //是否改变了点击
    private var isChangeGoldItem = true
    /**
     * Fetches coupons with fixed query values. onFinish hides the loading view after both success
     * and failure, while a null result leaves the current list as it is.
     */
    private fun loadCoupons() {
        showLoading()
        BookApiClient.getInstance().getCouponsList( "1" ,"1" ,"1000" )
                .subscribe(object : ApiObserver<CouponsListResp>() {
                    override fun onSuccess(result: CouponsListResp) {
                        super.onSuccess(result)
                        if(result.result != null) {
                            couponsList = result.result
                            couponsSheetDialog?.update(couponsList)
                            // The products may have arrived first: the first coupon is applied to them now.
                            applyCouponAtPosition()
                        }
                    }
                    override fun onFinish(flag: Boolean, result: CouponsListResp?, e: Throwable?) {
                        super.onFinish(flag, result, e)
                        dismissLoading()
                    }
                })
    }

    /**
     * Shows or hides each channel row by its status and labels it with channel_name. Types other
     * than 1 and 11 are ignored, and this request does not touch the loading view.
     */
    private fun loadPayTypes(){
        val client = BookApiClient.getInstance()
        client.payList.subscribe(object : ApiObserver<PayTypeResp>(){
            override fun onSuccess(result: PayTypeResp) {
                val payTypes = result.result
                payTypes?.let {
                    for(item in it){
                        // The status flag decides whether a channel row is shown. The channel
                        // with recharge_type 11 is also selected when shown, and that selection
                        // starts loading the VIP products for it.
                        if(item.recharge_type == 1){
                            layoutWeChat.visibility = if(item.status == 1) View.VISIBLE else View.GONE
                            this@CoinRechargeActivity.tv_pay_wx.setText(item.channel_name)
                         }else if(item.recharge_type == 11){
                            layoutAliPay.visibility = if(item.status == 1) View.VISIBLE else View.GONE
                            this@CoinRechargeActivity.tv_pay_zfb.setText(item.channel_name)
                            if(item.status == 1) setPayState(11)
                         }
                    }
                }
            }
        })

    }


    /**
     * Flips the tick icon and the flag, then rebinds all rows, so convert runs applySelectedItem
     * again for the checked row and recomputes the price under the new coupon choice.
     */
    private fun toggleCouponsSelected(){
        if(!isCouponsSelected){
            iv_selected.setBackgroundResource(R.drawable.ic_vip_selected)
            isCouponsSelected = true
        }else{
            iv_selected.setBackgroundResource(R.drawable.ic_vip_normal)
            isCouponsSelected = false
        }

        productAdapter?.notifyDataSetChanged()

    }

    /**
     * Clears every checked flag so that no coin row draws as selected; lastCheckedPosition is left
     * as it was, which is 200 when the VIP row calls this.
     */
    private fun resetNoChecked(){
        booleanArray.clear()
        productAdapter?.notifyDataSetChanged()
    }

    /**
     * EventBus handler on the main thread; any finshActivity event closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coin(event: finshActivity) {
        finish()
    }

    override fun getPageName(): String {
        return "充值书币"
    }

    /**
     * Every finish, including those from event handlers and buttons, uses the slide-up transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Dispatches by comparing the clicked view with each synthetic view reference.
     */
    override fun onClick(v: View?) {
        when(v){
            // Before payment succeeds, a non-empty coupon list turns the back tap into the coupon
            // dialog for the first coupon instead of closing.
            img_back ->{
                if(isPaySuccess){
                    finish()
                    return
                }
                if (couponsList!!.isNotEmpty()) {
                    DialogUtils.showCouponsDialog(this, couponsList?.get(0)!!)
                } else {
                    finish()
                }
            }
            // Both branches pass the couponsId that is current at tap time. The VIP purchase uses
            // vipItem's own price and is_renew, with 0 or "" when the item is missing; the coin
            // purchase uses the computed payMoney and renew 0.
            tv_pay ->{
                if (productId == 0) {
                    ToastUtils.show("请选择商品")
                    return
                }
                if(isVipSelect){
                    ThirdInfoUtils.productBuy(this ,payType, vipItem?.product_id?:0,couponsId,4,vipItem?.price?:0f,vipItem?.product_name?:"",vipItem?.is_renew?:0,bookId)

                }else{
                    ThirdInfoUtils.productBuy(this ,payType,productId,couponsId,3,payMoney,productName,0,bookId)
                }

            }
            // setPayState also reloads VIP products for the channel; reloadProductList then swaps
            // in the coin list for the same channel.
            layoutWeChat->{
                setPayState(1)
                reloadProductList(1)
            }
            layoutAliPay->{
                setPayState(11)
                reloadProductList(11)
            }
            tv_right,tv_buy_chapter_record->{
                CoinOrderListActivity.start(this)
            }
            // finish() already sets the slide-up transition; the next call replaces it with this
            // exit animation.
            im_close->{
                finish()
                overridePendingTransition(R.anim.stay_300, R.anim.anim_bottom_out)
            }
            tv_refresh->{
                refreshUserInfo()
            }
            // The sheet opens only when coupons exist; otherwise a toast says there are none.
            tv_select_coupons->{
                if(couponsList!!.isNotEmpty()){
                    couponsSheetDialog?.show()
                }else{
                    ToastUtils.show("暂无优惠券")
                }
            }
            cardView->{
                toggleCouponsSelected()
            }
        }
    }

    /**
     * The hardware back key follows the same rule as img_back; returning true consumes the key
     * while the coupon dialog is shown instead.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        return if (isPaySuccess) {
            super.onKeyDown(keyCode, event)
        } else {
            if (couponsList!!.isNotEmpty()) {
                DialogUtils.showCouponsDialog(this, couponsList?.get(0)!!)
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * When ThirdInfoUtils.isWeb is set, the order status is queried once and the flag is cleared,
     * so later resumes do not query it again.
     */
    override fun onResume() {
        super.onResume()
        if(ThirdInfoUtils.isWeb){
            ThirdInfoUtils.getOrderStatus()
            ThirdInfoUtils.isWeb = false
        }
        if(payType != 11 || ThirdInfoUtils.isWebPay)return
    }

    /**
     * Hides any loading view while the screen is not visible.
     */
    override fun onStop() {
        super.onStop()
        dismissLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess(event: PaySuccessEvent) {
        isPaySuccess = true
    }





    /**
     * Requests product_type "4" for the given channel. Success hides the loading view and shows
     * the VIP row when there is a result; failure hides the VIP row.
     */
    private fun loadVipProducts(type :Int){
            val param = HashMap<String,String>()
            param["recharge_type"] = type.toString()
            param["product_type"] = "4"
            showLoading()
            BookApiClient.getInstance().getProductList(param)
                    .subscribe(object : ApiObserver<ProductResp>() {

                        override fun onSuccess(result: ProductResp) {
                             if(result.result != null){
                                 showVipItem(result.result)

                             }
                             dismissLoading()
                        }
                        override fun onFailure(message: String?) {
                            super.onFailure(message)
                            vip_show_item.visibility = View.GONE
                        }
                    })
    }

    /**
     * The first item with is_select == 1 fills the VIP row and becomes vipItem; if no item
     * matches, the row is hidden.
     */
    private fun showVipItem(list : List<ProductBean>){
        for(item in list){
            if(item.is_select == 1) {
                    vip_item_title.text = item.product_name
                    vip_item_detail.text = item.product_desc
                // A description split on "*" whose first part is "s" is shown struck through using
                // its last part: "s*30" renders as a struck-through "30".
                if((item.product_desc?.length?:0 ) > 0){
                    val str = item.product_desc?.split("*")
                    if(str != null && str.size > 1 && str.first() == "s"){
                        vip_item_detail.text = Html.fromHtml("<s>${str.last()}</s>")
                    }
                }
                    vip_item_price.text = "¥"+item.price
                    vip_show_item.visibility = View.VISIBLE
                    vipItem = item
                    return
                }
        }
        vip_show_item.visibility = View.GONE
    }




    /**
     * Shows and ticks the coupon card for the given index, restarts the countdown to its end_time
     * and fills the amount and threshold labels. It does not notify the adapter, so calling it
     * from updatePriceWithCoupons during convert starts no extra rebind.
     */
    private fun selectCouponsAndFull(position: Int = 0){
        setCardViewState(true)
        isCouponsSelected = true
        iv_selected.setBackgroundResource(R.drawable.ic_vip_selected)
        val couponsItem = couponsList!![position]
        CountDownTimerUtil.instance.doTimer(DateUtils.downTime(couponsItem.end_time),
                object : CountDownTimerUtil.TimerCallBack {
                    override fun onTick(day: Long, hour: Long, minute: Long, second: Long) {
                        tv_countdown.text = "${day}天${hour}小时${minute}分${second}秒"
                    }
                    override fun onFinish() {}
                })
        tv_coupons.text = "${couponsItem.price}元${couponsItem.title}"
        tv_full.text = "满${couponsItem.using_price}元可用"

    }



    /**
     * Example: with row 0 checked, tapping row 2 sets flag 2 true and flag 0 false, refreshes the
     * rows and records 2. Tapping the row that is already checked returns at once.
     */
    private fun setItemChecked(position: Int) {
        if (lastCheckedPosition == position) {
            return
        }
        booleanArray[position] = true
        if(lastCheckedPosition > -1){
            booleanArray[lastCheckedPosition] = false
            productAdapter?.notifyItemChanged(lastCheckedPosition)
        }
        productAdapter?.notifyDataSetChanged()
        lastCheckedPosition = position
    }




    /**
     * 刷新用户信息
     */
    private fun refreshUserInfo(){
        // Runs only when FunUtils accepts the code. It posts ReadTimeEvent when read_time is
        // present, shows book_balance, and copies vip_effective_time (0 when null) into the cached
        // user before saving it.
        val client = BookApiClient.getInstance()
        client.mineInfo.subscribe(object : ApiObserver<MineResp>() {
            override fun onSuccess(mineResp: MineResp) {
                if(FunUtils.isSuccess(mineResp.code)){
                    val result = mineResp.result
                    result?.let {
                        result.read_time?.let {
                            EventBus.getDefault().post(ReadTimeEvent(it.toInt()))
                        }
                        tv_read_coin.text =""+it.book_balance
                        var user = UserManager.getUserInfo()
                        user.vip_effective_time = result.vip_effective_time ?: 0
                        AppCache.saveUserInfo(user)
                        ToastUtils.show("刷新成功")
                    }
                }
            }
        })

    }


    /**
     * Setting the empty couponsList first lets the dialog and every `!!` read work before the
     * coupon reply arrives. Coin products start on channel 11. The no-network retry calls initData
     * again, which repeats all three requests and builds a new dialog.
     */
    override fun initData() {
        couponsList = ArrayList()
        loadCoupons()
        // The dialog starts with the current list; loadCoupons' success later pushes the loaded
        // coupons into it through update.
        couponsSheetDialog =  CouponsSheetDialog(this,couponsList)
        couponsSheetDialog!!.setOnItem(this)
        loadPayTypes()
        loadCoinProducts(11)
        if (!NetworkUtils.isConnected()){
            layoutNoNet.visibility = View.VISIBLE
            tvbutton.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    initData()
                }
            })
        }else{
            layoutNoNet.visibility = View.GONE
        }
        // Embeds the cached user's user_number in the help text shown to the user.
        tv_lianxi.text = "4、支付成功后可能需要等待一会才能到账，如一直未到账，联系我们，并提供您的用户ID：${UserManager.getUserInfo().user_number}；"

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    /**
     * Status bar icons use light fonts on this screen.
     */
    override fun initStatusBar() {
        setBar(false)
    }


    /**
     * 设置优惠券ui
     */
    private fun setCardViewState(isShow : Boolean){
        if(isShow){
            cardView.visibility = View.VISIBLE
            tv_select_coupons.visibility = View.VISIBLE
            tv_pay_coupons.visibility = View.VISIBLE
        }else{
            cardView.visibility = View.GONE
            tv_select_coupons.visibility = View.GONE
            tv_pay_coupons.visibility = View.GONE
        }
    }
    /**
     * A cached list for the channel is reused and the method returns; without a cache it fetches
     * the list, and loadCoinProducts sends any code other than 11 as "1".
     */
    private fun reloadProductList(payWay: Int) {
        if (payWay == 11) {
            listZhifubao?.let {
                productAdapter?.replaceData(it)
                return
            }
        } else if (payWay == 1) {
            listWeixin?.let {
                productAdapter?.replaceData(it)
                return
            }
        }
        loadCoinProducts(payWay)
    }

    /**
     * Any type other than 1 highlights the alipay row. Every call also reloads VIP products,
     * including the call loadPayTypes makes when channel 11 is shown.
     */
    private fun setPayState(type: Int) {
        payType = type
        if (type == 1) {
            imgWeChat.setBackgroundResource(R.drawable.ic_vip_selected)
            imgAliPay.setBackgroundResource(R.drawable.ic_vip_normal)
        } else {
            imgAliPay.setBackgroundResource(R.drawable.ic_vip_selected)
            imgWeChat.setBackgroundResource(R.drawable.ic_vip_normal)
        }
        loadVipProducts(payType)
    }

    /**
     * Switches the VIP row between the pressed and normal backgrounds.
     */
    private fun setVipYearBackground(isSelected: Boolean) {
        if (isSelected)
            buy_vip_year.setBackgroundResource(R.drawable.shap_coin_pressd)
        else
            buy_vip_year.setBackgroundResource(R.drawable.shap_coin_normal)
    }


    /**
     * Inner class, so binding reads and writes the activity's selection fields directly.
     */
    inner class ProductAdapter : BaseQuickAdapter<ProductBean, BaseViewHolder>(R.layout.item_coin_product) {

        /**
         * 选中商品
         */
        private fun applySelectedItem(helper: BaseViewHolder, item: ProductBean) {
            helper.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_pressd)
            // The list may be another channel's now: the order takes this item's id and name.
            item.product_id?.let { productId = it.toInt() }
            productName = item.product_name
            if(couponsList!!.isNotEmpty()){
                updatePriceWithCoupons(item)
            } else {
                tv_pay_price.text = "¥" + item.price
                payMoney  = item.price
            }
        }

        /**
         * Runs for each visible row, and again after each notify call, so the checked row's price
         * is recomputed on every rebind.
         */
        override fun convert(helper: BaseViewHolder, item: ProductBean) {

            helper.setText(R.id.tv_item_coin_num, item.amount.toString() + "书币")
                    .setText(cn.xiaoshuoyun.app.R.id.tv_price, "¥ " + item.price)
                    .setText(R.id.tv_send_price, "再送" + item.gift_amount)
                    .setVisible(R.id.iv_give_coin, item.show_type == "3")
                    .setText(R.id.tv_counter_price, "反" + item.coupons_price+"元券")
                    .setVisible(R.id.tv_counter_price, item.coupons_price != "")

            // While the VIP row is chosen, every coin row is drawn unselected and the order fields
            // are left alone.
            if (!isChangeGoldItem) {
                booleanArray[helper.getAdapterPosition()] == false
                helper.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_normal)

            } else {
                if(booleanArray[helper.getAdapterPosition()] == true){
                    //选中
                    applySelectedItem(helper,item)
                }else{
                    helper.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_normal)
                }
                // The first bound row marked is_select becomes the checked row while nothing else
                // is checked, and fills the order fields.
                if (item.is_select == 1 && lastCheckedPosition == -1) {
                    lastCheckedPosition = helper.getAdapterPosition()
                    item.product_id?.let {
                        productId  = it.toInt()
                    }
                    item.product_name?.let { productName = it }
                    booleanArray[lastCheckedPosition] = true
                    //默认选中
                    applySelectedItem(helper,item)

                }

            }
        }
    }


    private fun setBar(isBlack: Boolean) {
        ImmersionBar.with(this).reset().navigationBarEnable(false).statusBarDarkFont(isBlack).init()
    }


   /**
    * Both launch helpers set the extras read here; a missing extra gives false and 0.
    */
   override fun initViews() {
       isFromRead = intent.getBooleanExtra("isFromRead", false)
       bookId = intent.getIntExtra("isBookid", 0)
        if (isFromRead) {
            rl_buy_icon.setVisibility(View.VISIBLE)
            rl_charge_icon.setVisibility(View.GONE)
            title_layout.setVisibility(View.GONE)
        } else {
            rl_buy_icon.setVisibility(View.GONE)
            rl_charge_icon.setVisibility(View.VISIBLE)
            title_layout.setVisibility(View.VISIBLE)
        }
        // Both balance labels start from the cached coin balance; refreshUserInfo later updates
        // tv_read_coin only.
        tv_coin.text = (AppCache.getCoinBalance().toString())
        tv_read_coin.text = (AppCache.getCoinBalance().toString())

        // The top spacer's height is set from BarUtils.getStatusBarHeight().
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight())
        top_view.layoutParams = params

       img_back.setOnClickListener(this)
       layoutWeChat.setOnClickListener(this)
       layoutAliPay.setOnClickListener(this)
       tv_pay.setOnClickListener(this)
       tv_right.setOnClickListener(this)
       tv_buy_chapter_record.setOnClickListener(this)
       im_close.setOnClickListener(this)
       tv_refresh.setOnClickListener(this)
       tv_select_coupons.setOnClickListener(this)
       cardView.setOnClickListener(this)
       vip_show_item.setVisibility(View.GONE)
       productAdapter = ProductAdapter()
       productAdapter?.bindToRecyclerView(mRecyclerView)
       // A coin tap switches back from VIP mode, records the product, moves the check and
       // recomputes the price. The rebind that setItemChecked triggers then recomputes it once
       // more in convert.
       productAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
           override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
               isChangeGoldItem = true
               isVipSelect = false
               val item = adapter.getItem(position) as ProductBean
               item.product_id?.let{
                   productId = it.toInt()
               }
               productName = item.product_name
               setItemChecked(position)
               if(couponsList!!.isNotEmpty()){
                   updatePriceWithCoupons(item)
               } else {
                   tv_pay_price.text = ("¥" + item.price)
                   payMoney = item.price
               }
               setVipYearBackground(false)
           }
       })


       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           scroll_layout.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            })
       }
       findViewById<Button>(R.id.close_btn).setOnClickListener {
           finish()
       }
       // The 200 guard makes repeated taps do nothing. productId becomes 0 when no VIP product has
       // loaded, so tv_pay then refuses to pay.
       findViewById<View>(cn.xiaoshuoyun.app.R.id.buy_vip_year).setOnClickListener {
           // 200 表示当前选中的是会员商品
           if (lastCheckedPosition != 200) {
               lastCheckedPosition = 200

               setVipYearBackground(true)
               isVipSelect = true
               isChangeGoldItem = false
               productId = vipItem?.product_id ?:0

               resetNoChecked()
           }
       }
       findViewById<TextView>(R.id.show_vip_more).setOnClickListener {
           VipActivity.launch(this)
       }

    }


    /**
     * Marks which coupons fit this product, refreshes the sheet, then picks the coupon to apply
     * and sets payMoney, couponsId and the price labels.
     */
    private fun updatePriceWithCoupons(item: ProductBean) {

        val newData = ArrayList<CouponsListBean>()
        var using_num = 0
        var last_which = -1
        // Each coupon is deep-copied through Gson, so the "unavailable" marks go only into the
        // sheet's copy and couponsList stays unchanged. Example: price 30 with thresholds 20 and
        // 50 gives using_num 1 and last_which 0, and only the second copy is marked.
        couponsList!!.forEachIndexed { index: Int, it: CouponsListBean ->
            val bean = CloneUtils.deepClone(it, GsonUtils.getType(CouponsListBean::class.java, CouponsListBean::class.java))
            newData.add(bean)
            if (item.price >= it.using_price) {
                using_num++
                last_which = index
            } else {
                newData[index].no_available = "订单未满" + it.using_price + "元"
                newData[index].tag = "不可用"
            }
        }
        // When no coupon fits, the sheet keeps whatever list it last showed.
        if(using_num > 0){
            couponsSheetDialog?.update(newData)
        }

        val couponsItem = couponsList!![couponsPosition]

         // The picked coupon fits. Example: price 30, coupon 5, threshold 20 gives 25; a coupon
         // worth 30 or more gives 0.
         if(isCouponsSelected && item.price >= couponsItem.using_price){
             setCardViewState(true)
             tv_pay_coupons.text = "已优惠" +couponsItem.price + "元"
             selectCouponsAndFull(couponsPosition)
             var money = (item.price - couponsItem.price)
             if(money <= 0)money = 0f
             payMoney  = money
             tv_pay_price.text = "¥"+money
             couponsId = couponsItem.id
        }else if( isCouponsSelected && item.price < couponsItem.using_price) {
            if(last_which != -1){
                var money = (item.price - couponsList!![last_which].price)
                if(money<= 0) money=0f
                payMoney = money
                tv_pay_price.text = "¥"+money
                tv_pay_coupons.text = "已优惠"+couponsList!![last_which].price +"元"
                selectCouponsAndFull(last_which)
                couponsId = couponsList!![last_which].id
            }else{
                setCardViewState(false)
                tv_pay_price.text = "¥"+item.price
                payMoney = item.price
                couponsId = 0
            }
         } else if(!isCouponsSelected && item.price < couponsItem.using_price) {
            if(last_which != -1){
                // The fitting coupon is shown, but stays unticked and unused.
                selectCouponsAndFull(last_which)
                isCouponsSelected = false
                iv_selected.setBackgroundResource(R.drawable.ic_vip_normal)
                tv_pay_coupons.visibility =View.GONE
                couponsId = 0
            }else{
                setCardViewState(false)
                couponsId = 0
            }
            tv_pay_price.text = "¥"+item.price
            payMoney = item.price

        } else {
            couponsId = 0
            setCardViewState(true)
            tv_pay_coupons.visibility = View.GONE
            tv_pay_price.text = "¥"+item.price
            payMoney = item.price
        }

        // The return-coupon banner needs a non-empty coupons_price that parses to more than 0.
        if (item.coupons_price != "" && item.coupons_price.toFloat() > 0) {
            lin_full_anti.visibility = View.VISIBLE
            tv_full_anti_content.text = "充值成功后立返" + item.coupons_price + "元充值优惠券"
        } else {
            lin_full_anti.visibility = View.GONE
        }
    }

    /**
     * Channel 11 is sent as "11" and anything else as "1", with product_type "3". Success fills
     * the grid, triggers a coupon rebind and caches the list under 11 or 1.
     */
    private fun loadCoinProducts(rechargeType: Int) {
        val param = HashMap<String, String>()
        param["recharge_type"] = if (rechargeType == 11) "11" else "1"
        param["product_type"] = "3"
        showLoading()
        BookApiClient.getInstance().getProductList(param)
                .subscribe(object : ApiObserver<ProductResp>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        dismissLoading()
                        LogUtils.i(e)
                    }

                    override fun onSuccess(result: ProductResp) {

                        if(result.result != null){
                            // Sets a new two-column grid manager on every successful load.
                            mRecyclerView.setLayoutManager(GridLayoutManager(this@CoinRechargeActivity, 2))
                            productAdapter?.replaceData(result.result)
                            applyCouponAtPosition()
                            if (rechargeType == 11) {
                                listZhifubao = result.result
                            } else if (rechargeType == 1) {
                                listWeixin = result.result
                            }
                        }
                    }


                    override fun onFinish(flag: Boolean, result: ProductResp?, e: Throwable?) {
                        super.onFinish(flag, result, e)
                        dismissLoading()
                    }
                })
    }

    /**
     * Does nothing when the list is null or empty, and position defaults to the first coupon. It
     * ticks the coupon, restarts the countdown, fills the labels and rebinds, so the checked row's
     * price is recomputed with this coupon.
     */
    private fun applyCouponAtPosition(position: Int = 0) {
        couponsList?.let {
            if(it.isEmpty())return
            setCardViewState(true)
            isCouponsSelected = true
            iv_selected.setBackgroundResource(R.drawable.ic_vip_selected)
            val couponsItem = it[position]
            CountDownTimerUtil.instance.doTimer(DateUtils.downTime(couponsItem.end_time),
                    object : CountDownTimerUtil.TimerCallBack {
                        override fun onTick(day: Long, hour: Long, minute: Long, second: Long) {
                            tv_countdown.text = "${day}天${hour}小时${minute}分${second}秒"
                        }
                        override fun onFinish() {}
                    })

            tv_coupons.text = "${couponsItem.price}元${couponsItem.title}"
            tv_full.text = "满${couponsItem.using_price}元可用"
            if (isCouponsSelected) {
                productAdapter?.notifyDataSetChanged()
            }
        }
    }
    /**
     * Stores the picked index so that later price recomputes try this coupon first, then applies
     * it at once.
     */
    override fun onCouponsListBeanForPosition(position: Int) {
        this.couponsPosition = position
        applyCouponAtPosition(position)

    }


    /**
     * All three helpers open the screen with the slide-down transition.
     */
    companion object Factory {

        /**
         * bookId defaults to 0, which initViews also uses when the extra is missing.
         */
        fun launch(context: Activity, bookId: Int = 0, isFromRead: Boolean = false) {

            val intent = Intent(context, CoinRechargeActivity::class.java)
            intent.putExtra("isFromRead", isFromRead)
            intent.putExtra("isBookid", bookId)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
        }
        /**
         * Puts no bookId extra, so initViews reads 0.
         */
        fun launchFromRead(context: Activity, isFromRead: Boolean = false) {
            val intent = Intent(context, CoinRechargeActivity::class.java)
            intent.putExtra("isFromRead", isFromRead)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
        }
        /**
         * The cast needs the runtime list to be Serializable, or it throws ClassCastException.
         */
        fun launchWithCoupons(context: Activity, couPonsList: List<CouponsListBean>) {
            val intent = Intent(context, CoinRechargeActivity::class.java)
            intent.putExtra("couPonsList", couPonsList as Serializable)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
        }
    }

}
