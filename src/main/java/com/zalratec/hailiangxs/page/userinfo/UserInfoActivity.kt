package com.zalratec.hailiangxs.page.userinfo

import android.app.Activity
import android.content.Intent
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.UserInfoResp
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageLoader
import com.zalratec.hailiangxs.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_user_info.*

/**
 * 个人信息: shows the avatar, nickname and signature; the nickname and the signature are edited on
 * UpDateUserInfoActivity and saved to the server when they come back.
 */
class UserInfoActivity : BaseActivity() {

    companion object {
        /** Request and result code of the nickname editor. */
        private const val TYPE_NICKNAME = 11
        /** Request and result code of the signature editor (any type but 11). */
        private const val TYPE_SIGNATURE = 12

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, UserInfoActivity::class.java))
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun getPageName(): String = "个人信息页"

    override fun configViews() {
        mTitleView.setTitle("个人信息")
        mTitleView.setOnClickLeftListener { finish() }
        layoutNickname.setOnClickListener {
            UpDateUserInfoActivity.launch(this, TYPE_NICKNAME, tvNickname.text.toString())
        }
        layoutSignature.setOnClickListener {
            UpDateUserInfoActivity.launch(this, TYPE_SIGNATURE, tvSignature.text.toString())
        }
    }

    override fun initDatas() {
        showUserInfo(UserManager.getUserInfo())
    }

    private fun showUserInfo(info: UserInfoResp.UserInfo) {
        tvNickname.text = info.nickname ?: ""
        tvSignature.text = info.signature ?: ""
        tvUserNumber.text = info.user_number ?: ""
        ImageLoader.loadAvatar(ivAvatar, info.avatar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val content = data?.getStringExtra("content") ?: return
        when (resultCode) {
            TYPE_NICKNAME -> updateUserInfo("nickname", content)
            TYPE_SIGNATURE -> updateUserInfo("signature", content)
        }
    }

    /**
     * Saves one field ("nickname" or "signature"). The saved profile is kept and the Mine page
     * refreshed through AccChangeEvent. When the answer carries no profile, the local one gets the
     * new value.
     */
    private fun updateUserInfo(field: String, value: String) {
        val params = HashMap<String, String>()
        params[field] = value
        showLoading()
        BookApiClient.getInstance().updateUserInfo(params).subscribe(object : ApiObserver<UserInfoResp>() {
            override fun onSuccess(resp: UserInfoResp?) {
                super.onSuccess(resp)
                if (FunUtils.isSuccess(resp?.code)) {
                    val info = resp?.result
                        ?: UserManager.getUserInfo().apply { if (field == "nickname") nickname = value else signature = value }
                    UserManager.saveUserInfo(info)
                    showUserInfo(info)
                    EventPoster.postAccChange()
                    ToastUtils.show("修改成功")
                } else {
                    ToastUtils.show(resp?.message)
                }
            }

            override fun onFinish(success: Boolean, resp: UserInfoResp?, error: Throwable?) {
                super.onFinish(success, resp, error)
                dismissLoading()
            }
        })
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }
}
