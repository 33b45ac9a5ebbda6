/*
 * Redeems the gift code typed into etGiftCode. convert checks the code and sends it through
 * BookApiClient.postGiftCode while a loading indicator shows. On a success code it clears the
 * field, posts a coin refresh and shows the points in a dialog; otherwise it toasts the server
 * message.
 */
package com.zalratec.hailiangxs.page.giftcode

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.KeyboardUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ReaderLabels
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.GiftConvertResp
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_gift_code.*

/**
 * 礼包码: redeems a gift code for points.
 */
class GiftCodeActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, GiftCodeActivity::class.java))
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_gift_code

    override fun getPageName(): String = "礼包码页面"

    override fun configViews() {
        mTitleView.setTitle("礼包码")
        mTitleView.setOnClickLeftListener { finish() }
        tvConvert.setOnClickListener { convert() }
    }

    override fun initDatas() {
    }

    /**
     * A redeemed code shows the points gained and refreshes the balances on the Mine page.
     */
    private fun convert() {
        // Surrounding spaces are trimmed, so a code made only of spaces counts as empty and
        // nothing is sent.
        val code = etGiftCode.text.toString().trim()
        if (code.isEmpty()) {
            ToastUtils.show("请输入礼包码")
            return
        }
        // The keyboard is hidden and the event tracked only once the code is known to be
        // non-empty.
        KeyboardUtils.hideSoftInput(this)
        XsApp.getInstance().trackEventWithLabel(ReaderLabels.MINE_GIFT_CODE, ReaderLabels.MINE_GIFT_CODE_REDEEM)
        showLoading()
        BookApiClient.getInstance().postGiftCode(code).subscribe(object : ApiObserver<GiftConvertResp>() {
            override fun onSuccess(resp: GiftConvertResp?) {
                super.onSuccess(resp)
                if (FunUtils.isSuccess(resp?.code)) {
                    etGiftCode.setText("")
                    EventPoster.postRefreshCoin()
                    // A missing result or integral shows 0 points.
                    DialogUtils.showGiftConvertDialog(this@GiftCodeActivity, resp?.result?.integral ?: 0)
                } else {
                    ToastUtils.show(resp?.message)
                }
            }

            // Closing the loading here, where the success flag, response and error all arrive,
            // keeps it apart from whichever result branch ran.
            override fun onFinish(success: Boolean, resp: GiftConvertResp?, error: Throwable?) {
                super.onFinish(success, resp, error)
                dismissLoading()
            }
        })
    }

    override fun finish() {
        super.finish()
        // This exit animation mirrors the slide-in used by start.
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }
}
