package com.zalratec.hailiangxs.page.videoad

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * Holds state shared by every load: the render timer and the download toast flag are object-level,
 * so overlapping loads overwrite one start time and the toast shows once per download.
 */
object NativeExpressUtil {
    private var startTime: Long = 0
    private var mHasShowDownloadActive = false

    /**
     * 加载SDK 展示广告
     * @param codeId 广告位id
     */
    fun loadExpressAd(frameLayout: FrameLayout, context: Activity, codeId: String) {
        // Clears any previous ad before requesting, so a failed load leaves the container empty
        // rather than stale.
        frameLayout.removeAllViews()
        val expectExpressWidth = ScreenUtils.getScreenWidth()
        // The slot asks for a view as wide as the value from ScreenUtils.getScreenWidth() and 200 tall; the SDK may
        // render a different size, reported in onRenderSuccess.
        val expectExpressHeight = 200
        val loadHandler = NativeExpressLoadHandler(frameLayout)
        loadHandler.loadedAd = null
        /* 请求广告，对请求回调的广告作渲染处理 */
        LogUtils.i(expectExpressWidth, expectExpressHeight)
        TTAdSdk.getAdManager()
            .requestPermissionIfNecessary(context)
        val mAdSlot: AdSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(expectExpressWidth.toFloat(), expectExpressHeight.toFloat())
            .setImageAcceptedSize(320, 160)
            .build()
        TTAdSdk.getAdManager().createAdNative(context)
            .loadNativeExpressAd(mAdSlot, loadHandler)

        // Runs right after the request is issued; loadedAd is only set inside
        // onNativeExpressAdLoad, so this call only fires if that callback ran before
        // loadNativeExpressAd returned.
        loadHandler.loadedAd?.showInteractionExpressAd(context)
        loadHandler.loadedAd = null
    }

    /**
     * 绑定模板广告显示
     * @param ad 模板广告
     * @param frameLayout view
     */
    private fun bindAdListener(ad: TTNativeExpressAd, frameLayout: FrameLayout) {
        // The interaction listener is bound before render() so render callbacks are not missed.
        ad.setExpressInteractionListener(ExpressAdInteractionHandler(frameLayout))
        // Only download-type ads get a download listener; other interaction types return here.
        if (ad.interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return
        }
        ad.setDownloadListener(AppDownloadHandler())
    }

    private class NativeExpressLoadHandler(val frameLayout: FrameLayout) :
        TTAdNative.NativeExpressAdListener {
        var loadedAd: TTNativeExpressAd? = null
        /**
         * 这里对加载失败的模板广告进行移除
         */
        override fun onError(code: Int, message: String) {
            frameLayout.removeAllViews()
            LogUtils.i(code, message)
        }

        /**
         * 广告加载成功，绑定监听并开始渲染
         */
        override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>?) {
            // An empty or null list is ignored without clearing the container.
            if (list == null || list.size == 0) {
                return
            }
            loadedAd = list[0]
            bindAdListener(loadedAd!!, frameLayout)
            // 开始计时，在渲染回调中统计渲染时间
            startTime = System.currentTimeMillis()
            loadedAd!!.render()
        }

    }

    private class ExpressAdInteractionHandler(val mFlContainer: FrameLayout) :
        TTNativeExpressAd.ExpressAdInteractionListener {
        override fun onAdClicked(view: View, type: Int) {
            LogUtils.i("广告被点击")
        }

        override fun onAdShow(view: View, type: Int) {
            LogUtils.i("广告展示")
        }

        override fun onRenderFail(view: View, msg: String, code: Int) {
            val costTime = System.currentTimeMillis() - startTime
            Log.e("ExpressView", "render fail:$costTime")
            LogUtils.i("$msg code:$code")
        }

        override fun onRenderSuccess(view: View, width: Float, height: Float) {
            val costTime = System.currentTimeMillis() - startTime
            Log.e("ExpressView", "render suc:$costTime")
            LogUtils.i("渲染成功", width, height)
            // Negative horizontal padding widens the content 20 px past each side of the ad view.
            view.setPadding(-20, 0, -20, 0)
            // Replaces whatever the container holds, so only the latest rendered ad is shown.
            mFlContainer.removeAllViews()
            mFlContainer.addView(view)
        }

    }

    private class AppDownloadHandler : TTAppDownloadListener {
        override fun onDownloadActive(
            totalBytes: Long,
            currBytes: Long,
            fileName: String,
            appName: String
        ) {
            // Shows the downloading toast only on the first progress callback of a download, since
            // this fires repeatedly during it; a failed or finished download clears the flag.
            if (!mHasShowDownloadActive) {
                mHasShowDownloadActive = true
                LogUtils.i("下载中，点击暂停", 1)
            }
        }

        override fun onDownloadFailed(
            totalBytes: Long,
            currBytes: Long,
            fileName: String,
            appName: String
        ) {
            mHasShowDownloadActive = false
            LogUtils.i("下载失败，点击重新下载", 1)

        }

        override fun onDownloadFinished(
            totalBytes: Long,
            fileName: String,
            appName: String
        ) {
            mHasShowDownloadActive = false
            LogUtils.i("点击安装", 1)

        }

        override fun onDownloadPaused(
            totalBytes: Long,
            currBytes: Long,
            fileName: String,
            appName: String
        ) {
            LogUtils.i("下载暂停，点击继续", 1)

        }

        override fun onIdle() {
            LogUtils.i("点击开始下载")

        }

        override fun onInstalled(
            fileName: String,
            appName: String
        ) {
            LogUtils.i("安装完成，点击图片打开", 1)
        }

    }

}
