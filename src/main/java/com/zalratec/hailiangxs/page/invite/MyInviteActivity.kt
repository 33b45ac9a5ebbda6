/*
 * Shows the user's invite screen. configViews wires the back arrow. initDatas sends one myInvite
 * request, and its success callback fills in the invite code, the QR image, the people and VIP
 * counts, and the reward text. The save and share click handlers are attached only inside that
 * callback, so the buttons do nothing until a response arrives. share_url is the state the two
 * parts share: it is written from invite_info and read when the share dialog opens.
 */
package com.zalratec.hailiangxs.page.invite

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.MyInciteResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.rxjava.SimpleEasySubscriber
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.ImageCache
import com.zalratec.hailiangxs.utils.ImageLoader

class MyInviteActivity : BaseActivity() {

    /**
     * Stays empty until invite_info arrives, and also if that section or its share_url is null.
     * Whatever it holds is the URL passed to the share dialog.
     */
    var share_url: String = ""

    companion object Factory {

        /**
         * 启动
         *
         * @param activity 宿主
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MyInviteActivity::class.java))
            // Called right after startActivity so the slide-in animation applies to this
            // transition.
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    /**
     * 获取布局id
     */
    override fun getLayoutId(): Int = R.layout.activity_my_invite

    /**
     * 获取页面名称
     */
    override fun getPageName(): String = "我的邀请码"

    /**
     * 初始化页面布局
     */
    override fun configViews() {
        findViewById<TitleView>(R.id.mTitleView).setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
    }

    /**
     * 初始化数据
     */
    override fun initDatas() {
        // Each section of result is applied on its own through ?.let. A missing section leaves its
        // views at their layout defaults and, for the buttons, with no click handler.
        BookApiClient.getInstance().myInvite.subscribe(object : SimpleEasySubscriber<MyInciteResp>() {
            override fun onSuccess(t: MyInciteResp) {
                //邀请码
                t.result?.invite_info?.let { info ->
                    share_url = info.share_url ?: ""
                    findViewById<TextView>(R.id.tv_invite_code).text = info.invite_code
                    ImageLoader.loadUrl(findViewById<ImageView>(R.id.img_code), info.qrcode_url)
                    findViewById<TextView>(R.id.invite_people_tv).text = "${info.invite_people_num}"
                    findViewById<TextView>(R.id.invite_day_tv).text = "${info.invite_vip_num}"
                    findViewById<TextView>(R.id.save_tv).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Shows the spinner and blocks repeat taps while the poster is saved.
                            // onSaved restores both, so if the callback never fires the button
                            // stays disabled.
                            findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.save_tv).isClickable = false
                            ImageCache.getInstance().saveImage(info.playbill_url, object : ImageCache.SaveCallback {
                                override fun onSaved() {
                                    // runOnUiThread makes sure the view updates run on the main
                                    // thread, whatever thread the save callback uses.
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.GONE
                                            findViewById<TextView>(R.id.save_tv).isClickable = true
                                        }
                                    })
                                }
                            })
                        }
                    })
                }
                //邀请好友奖励说明
                t.result?.invite_describe?.let { it ->
                    var des = "\n"
                    // Every entry adds its text plus a newline after a leading newline. Entries
                    // "A" and "B" give "\nA\nB\n", and a null describe appears as "null".
                    it.forEach {
                        des += it.describe + "\n"
                    }
                    findViewById<TextView>(R.id.invite_friend_tv).text = des
                }
                //分享信息
                t.result?.share_info?.let { info ->
                    findViewById<TextView>(R.id.share_tv).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The URL argument comes from share_url, set from invite_info, while
                            // the title, text and link come from share_info. Null fields are
                            // passed as empty strings.
                            DialogUtils.showShareDialog(this@MyInviteActivity,
                                    share_url, info.title ?: "", info.describe ?: "", info.url ?: "")
                        }
                    })
                }
            }
        })
    }
}
