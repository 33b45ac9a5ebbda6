/*
 * Shows whether WeChat and Alipay withdrawal accounts are bound and lets the user bind or unbind
 * each one. initDatas fetches the binding list, and setData shows each row whose w_type appears,
 * sets its icon and description, and records status 1 in the two flags. onClick reads those flags
 * to choose between the unbind dialog and the third-party binding flow. Each callback updates its
 * row and flips the matching flag, so the next tap on that row takes the other path.
 */
package com.zalratec.hailiangxs.page.cash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BindingBean
import com.zalratec.hailiangxs.bean.BindingListResp
import com.zalratec.hailiangxs.bean.BindingResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ThirdInfoUtils
import kotlinx.android.synthetic.main.activity_cash_account.*

class CashAccountActivity : BaseActivity(), View.OnClickListener {

    //微信是否绑定
    var wechatIsbind: Boolean = false
    //支付宝是否绑定
    var alipayIsbind: Boolean = false

    // Row state and both flags are set only from onSuccess, so nothing in this class reacts to a
    // failed request and the flags stay false.
    override fun initDatas() {
        // 获取绑定列表
        BookApiClient.getInstance().bindingList().subscribe(object : ApiObserver<BindingListResp>() {
            override fun onSuccess(resp: BindingListResp?) {
                super.onSuccess(resp)
                // Both the success code and a non-null response are required, and a null result
                // list is ignored too.
                if (FunUtils.isSuccess(resp?.code) && resp != null) {
                    val result = resp.result
                    if (result != null) {
                        setData(result)
                    }
                }
            }
        })
    }

    override fun onClick(view: View?) {
        // Views are compared by reference against the two rows, and the bound flag decides between
        // unbinding and binding.
        if (view == mWeChat) {
            if (wechatIsbind) {
                DialogUtils.showRemoveBindDialog(this, "wx", object : DialogUtils.RemoveBindCallBack {
                    // This callback only resets the icon, the description and the flag; anything
                    // else the dialog does happens outside this class.
                    override fun onConfirm() {
                        mWeChat.setIcon(R.drawable.cash_wechat_nor)
                        wechatIsbind = false
                        mWeChat.setDesc("您还没有绑定微信")
                    }
                })
            } else {
                ThirdInfoUtils.binding(this@CashAccountActivity, true, object : ThirdInfoUtils.BindingCallBack {
                    override fun onBindingSuccess(resp: BindingResp?) {
                        // The result is applied only when the returned w_type matches this row; a
                        // response with w_type "alipay" in the WeChat branch leaves the row
                        // unchanged.
                        val wType = resp?.result?.w_type
                        if (wType == "wx") {
                            mWeChat.setIcon(R.drawable.cash_wechat_sel)
                            wechatIsbind = true
                            // A null nickname is shown as the text null, because string
                            // concatenation renders null that way.
                            mWeChat.setDesc("已绑定(" + resp?.result?.nickname + ")")
                        }
                    }
                })
            }
        } else if (view == mAliPay) {
            if (alipayIsbind) {
                DialogUtils.showRemoveBindDialog(this, "alipay", object : DialogUtils.RemoveBindCallBack {
                    override fun onConfirm() {
                        mAliPay.setIcon(R.drawable.cash_alipay_nor)
                        alipayIsbind = false
                        mAliPay.setDesc("您还没有绑定支付宝")
                    }
                })
            } else {
                // Same flow as the WeChat branch, but with false as the second argument and
                // "alipay" as the expected type.
                ThirdInfoUtils.binding(this@CashAccountActivity, false, object : ThirdInfoUtils.BindingCallBack {
                    override fun onBindingSuccess(resp: BindingResp?) {
                        val wType = resp?.result?.w_type
                        if (wType == "alipay") {
                            mAliPay.setIcon(R.drawable.cash_alipay_sel)
                            alipayIsbind = true
                            mAliPay.setDesc("已绑定(" + resp?.result?.nickname + ")")
                        }
                    }
                })
            }
        }
    }

    override fun configViews() {

        mTitleBar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        mWeChat.setOnClickListener(this)
        mAliPay.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cash_account
    }

    // For example, [{w_type "wx", status 1, nickname "A"}] shows the WeChat row with the selected
    // icon and "已绑定(A)" and sets wechatIsbind, while the Alipay row is left untouched. Entries
    // whose type is neither "wx" nor "alipay" are ignored.
    private fun setData(list: List<BindingBean>) {
        for (bean in list) {
            if (bean.w_type == "wx") {
                mWeChat.setVisibility(View.VISIBLE)
                // A status other than 1 only sets the unselected icon and keeps the existing
                // description and flag. With duplicate entries of one type, the last one decides
                // the icon, but a flag once set true stays true.
                if (bean.status == 1) {
                    mWeChat.setIcon(R.drawable.cash_wechat_sel)
                    mWeChat.setDesc("已绑定(" + bean.nickname + ")")
                    wechatIsbind = true
                } else {
                    mWeChat.setIcon(R.drawable.cash_wechat_nor)
                }
            } else if (bean.w_type == "alipay") {
                mAliPay.setVisibility(View.VISIBLE)
                if (bean.status == 1) {
                    mAliPay.setIcon(R.drawable.cash_alipay_sel)
                    mAliPay.setDesc("已绑定(" + bean.nickname + ")")
                    alipayIsbind = true
                } else {
                    mAliPay.setIcon(R.drawable.cash_alipay_nor)
                }
            }
        }
    }

    override fun getPageName(): String {
        return "提现账号管理页面"
    }

    // With a non-Activity context the slide-in animation is skipped, because
    // overridePendingTransition exists only on Activity.
    companion object Factory {
        fun start(context: Context) {
            val starter = Intent(context, CashAccountActivity::class.java)
            context.startActivity(starter)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }
}
