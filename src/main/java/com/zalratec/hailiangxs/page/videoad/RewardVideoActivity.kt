package com.zalratec.hailiangxs.page.videoad

import android.app.Activity
import android.content.Intent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AdPostion
import com.zalratec.hailiangxs.bean.FenLeiRefreshEvent
import com.zalratec.hailiangxs.bean.FreeTimeResp
import com.zalratec.hailiangxs.bean.RankChangeEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * Plays a rewarded video and closes. type is where it was offered: "freeAd" (ad-free time, the
 * only one rewarded here), "chapterShow" (every few chapters) or "readRest" (the rest reminder).
 * Without a video there is no reward.
 */
class RewardVideoActivity : BaseActivity() {

    private var type = ""
    private var bookId = 0

    companion object {
        private const val TYPE = "type"
        private const val BOOK_ID = "bookId"

        fun start(activity: Activity, type: String, bookId: Int) {
            val intent = Intent(activity, RewardVideoActivity::class.java)
            intent.putExtra(TYPE, type)
            intent.putExtra(BOOK_ID, bookId)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_video_ad

    override fun getPageName(): String = "激励视频页面"

    override fun configViews() {
    }

    override fun initDatas() {
        type = intent.getStringExtra(TYPE) ?: ""
        bookId = intent.getIntExtra(BOOK_ID, 0)
        val pos = when (type) {
            "freeAd" -> AdPostion.VIDEO_REWARD_CHAPTER_END
            "chapterShow" -> AdPostion.VIDEO_CHAPTER_SHOW
            else -> AdPostion.VIDEO_READ_REST
        }
        showLoading()
        TTAdSdk.getAdManager().createAdNative(this).loadRewardVideoAd(
            AdSlot.Builder()
                .setCodeId(FunUtils.channelMainisCodeAd(pos))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build(), object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String) {
                    dismissLoading()
                    ToastUtils.show("暂无视频，请稍后再试")
                    finish()
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                    dismissLoading()
                    ad.setRewardAdInteractionListener(RewardListener())
                    ad.showRewardVideoAd(this@RewardVideoActivity)
                }

                override fun onRewardVideoCached() {
                }
            })
    }

    private inner class RewardListener : TTRewardVideoAd.RewardAdInteractionListener {
        override fun onAdShow() {
        }

        override fun onAdVideoBarClick() {
        }

        override fun onAdClose() {
            finish()
        }

        override fun onVideoComplete() {
        }

        override fun onVideoError() {
            finish()
        }

        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
            if (rewardVerify && type == "freeAd") {
                postVideoFreeTime()
            }
        }

        override fun onSkippedVideo() {
        }
    }

    /**
     * The watched video is reported and the server answers with the ad-free time, which is kept
     * before the pages that show ads hear of it.
     */
    private fun postVideoFreeTime() {
        val params = HashMap<String, String>()
        params["book_id"] = bookId.toString()
        BookApiClient.getInstance().postVideoFreeTime(params).subscribe(object : ApiObserver<FreeTimeResp>() {
            override fun onSuccess(resp: FreeTimeResp?) {
                super.onSuccess(resp)
                val result = resp?.result
                if (FunUtils.isSuccess(resp?.code) && result != null) {
                    XsApp.getInstance().setFreeTimeRemaining(result.free_time)
                    EventBus.getDefault().post(RewardVideoEvent(true))
                    EventBus.getDefault().post(RankChangeEvent())
                    EventBus.getDefault().post(FenLeiRefreshEvent())
                }
            }
        })
    }
}
