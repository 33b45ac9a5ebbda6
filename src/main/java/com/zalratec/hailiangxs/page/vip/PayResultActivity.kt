/*
 * Shows the result of a purchase from the extras that Factory.start puts into the intent. On
 * success it posts tab and payment events, closes the purchase screen and sets the button to
 * leave. On failure the button repeats the same purchase through ThirdInfoUtils.productBuy, using
 * the same extras. The page finishes itself in onStop, so it never stays in the back stack.
 */
package com.zalratec.hailiangxs.page.vip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.bean.finshActivity
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.utils.ThirdInfoUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

class PayResultActivity : BaseActivity() {
    override fun getPageName(): String {
        return "会员权益"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_pay
    }

    override fun configViews() {
        findViewById<TitleView>(R.id.mTitleView).setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }

        })

        ToastUtils.show(intent.getStringExtra("toast"))

        val isSuccess = intent.getBooleanExtra("isSuccess", false)

        // Missing extras read as 0, 0F or false. A result with no isSuccess extra therefore shows
        // the failure state. The keys must match the ones written in start.
        val payType = intent.getIntExtra("payType", 0)
        val payProductType = intent.getIntExtra("payProductType", 0)
        val price = intent.getFloatExtra("price", 0F)
        val productId = intent.getIntExtra("product_id", 0)
        val productName = intent.getStringExtra("product_name")
        val couponsId = intent.getIntExtra("coupons_id", 0)
        val isLianxu = intent.getIntExtra("isLianxu", 0)
        findViewById<TextView>(R.id.tv_price).setText(price.toString())
        findViewById<TextView>(R.id.tv_day).setText(productName)

        // Only payProductType 4 gets the VIP wording. Any other value, including the default 0, is
        // shown as a coin recharge.
        if (payProductType == 4) {
            findViewById<TitleView>(R.id.mTitleView).setTitle("VIP会员")
        } else {
            findViewById<TitleView>(R.id.mTitleView).setTitle("充值书币")
        }

        // These side effects run while the views are set up, before any tap. The purchase screen
        // is finished at that point, so pressing back from here skips it.
        if (isSuccess) {
            findViewById<ImageView>(R.id.img_type).setImageResource(R.drawable.ic_vip_success)
            EventBus.getDefault().post(ChangeTabEvent(2))
            EventPoster.postPaySuccess()
            if (payProductType == 4) {
                findViewById<TextView>(R.id.tv_type).setText("您已成功开通VIP会员")
                // ActivityUtils.finishActivity closes every open instance of the given activity
                // class.
                ActivityUtils.finishActivity(VipActivity::class.java)

            } else {
                findViewById<TextView>(R.id.tv_type).setText("充值书币成功")
                ActivityUtils.finishActivity(CoinRechargeActivity::class.java)
            }
            findViewById<TextView>(R.id.tv_sure).setText("立即体验")

        } else {
            findViewById<ImageView>(R.id.img_type).setImageResource(R.drawable.ic_vip_fail)
            findViewById<TextView>(R.id.tv_type).setText("支付失败")
            findViewById<TextView>(R.id.tv_sure).setText("继续充值")
        }

        findViewById<TextView>(R.id.tv_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isSuccess, payProductType and the purchase values are the locals read in
                // configViews and captured by this listener.
                if (isSuccess) {
                    // When the purchase started from the reader, the stack is unwound to
                    // MainActivity, which is kept alive because of the false argument. The tab
                    // event is posted again before that. Both branches of the when below do the
                    // same thing.
                    if (VipActivity.fromReader) {
                        EventBus.getDefault().post(ChangeTabEvent(2))
                        EventBus.getDefault().post(finshActivity())
                        ActivityUtils.finishToActivity(MainActivity::class.java, false)
                        finish()
                    } else {
                        when (payProductType) {
                            4 -> {
                                EventBus.getDefault().post(finshActivity())
                                finish()
                            }

                            else -> {
                                EventBus.getDefault().post(finshActivity())
                                finish()
                            }
                        }
                    }
                } else {
                    // isBookid is read from the intent here at tap time rather than with the other
                    // extras. It defaults to 0 when start was called without it.
                    val isBookid = getIntent().getIntExtra("isBookid", 0)
                    ThirdInfoUtils.productBuy(
                        this@PayResultActivity,
                        payType,
                        productId,
                        couponsId,
                        payProductType,
                        price,
                        productName,
                        isLianxu,
                        isBookid
                    )
                }
            }

        })

    }

    override fun initDatas() {
    }

    /**
     * Finishing in onStop closes the page as soon as it stops being visible, for example when the
     * payment app or the home screen opens. Returning later does not bring this result back.
     */
    override fun onStop() {
        super.onStop()
        finish()

    }

    companion object Factory {
        /**
         * Every extra written here must use the same key that configViews reads. With a null
         * activity the safe calls do nothing, so no page opens. The transition slides this page in
         * from the right.
         */
        fun start(
            activity: Activity?,
            toast: String?,
            isSuccess: Boolean,
            payType: Int,
            payProductType: Int,
            price: Float,
            productId: Int,
            productName: String?,
            couponsId: Int,
            isLianxu: Int,
            isBookid: Int = 0
        ) {
            val intent =
                Intent(activity, PayResultActivity::class.java).apply {
                    putExtra("toast", toast)
                    putExtra("isSuccess", isSuccess)
                    putExtra("payType", payType)
                    putExtra("payProductType", payProductType)
                    putExtra("price", price)
                    putExtra("product_id", productId)
                    putExtra("product_name", productName)
                    putExtra("coupons_id", couponsId)
                    putExtra("isBookid", isBookid)
                    putExtra("isLianxu", isLianxu)
                }
            activity?.startActivity(intent)
            activity?.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }
}
