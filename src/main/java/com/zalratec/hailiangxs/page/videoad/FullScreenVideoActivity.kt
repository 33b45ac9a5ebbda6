package com.zalratec.hailiangxs.page.videoad

import android.app.Activity
import android.content.Intent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.AdPostion
import com.zalratec.hailiangxs.bean.ListenBookEvent
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * Plays a full-screen video and closes. A video watched to the end for "listenBook" unlocks
 * listening (ListenBookEvent); "readRest" is the rest reminder's video.
 */
class FullScreenVideoActivity : BaseActivity() {

    private var type = ""

    companion object {
        private const val TYPE = "type"
        private const val BOOK_ID = "bookId"

        fun start(activity: Activity, type: String, bookId: Int) {
            val intent = Intent(activity, FullScreenVideoActivity::class.java)
            intent.putExtra(TYPE, type)
            intent.putExtra(BOOK_ID, bookId)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_video_ad

    override fun getPageName(): String = "全屏视频页面"

    override fun configViews() {
    }

    override fun initDatas() {
        type = intent.getStringExtra(TYPE) ?: ""
        val pos = if (type == "listenBook") AdPostion.VIDEO_LISTEN_BOOK else AdPostion.VIDEO_READ_REST
        showLoading()
        TTAdSdk.getAdManager().createAdNative(this).loadFullScreenVideoAd(
            AdSlot.Builder()
                .setCodeId(FunUtils.channelMainisCodeAd(pos))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build(), object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String) {
                    dismissLoading()
                    ToastUtils.show("暂无视频，请稍后再试")
                    finish()
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                    dismissLoading()
                    ad.setFullScreenVideoAdInteractionListener(VideoListener())
                    ad.showFullScreenVideoAd(this@FullScreenVideoActivity)
                }

                override fun onFullScreenVideoCached() {
                }
            })
    }

    private inner class VideoListener : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        override fun onAdShow() {
        }

        override fun onAdVideoBarClick() {
        }

        override fun onAdClose() {
            finish()
        }

        override fun onVideoComplete() {
            if (type == "listenBook") {
                EventBus.getDefault().post(ListenBookEvent())
            }
        }

        override fun onSkippedVideo() {
        }
    }
}
