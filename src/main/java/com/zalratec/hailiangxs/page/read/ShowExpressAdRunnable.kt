/*
 * Places an express ad into the reading screen's ad frame. It clears the frame and logs whether
 * the ad has a view, then sets the frame's top margin to margin plus 70. It adds the ad view if
 * there is one, and passes the screen-ad container to the page widget when the widget exists.
 */
package com.zalratec.hailiangxs.page.read

import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zalratec.hailiangxs.R

class ShowExpressAdRunnable(
    private val activity: ReadActivity,
    private val ad: TTNativeExpressAd,
    private val margin: Int
) : Runnable {
    override fun run() {
        activity.findViewById<FrameLayout>(R.id.flAdView).removeAllViews()
        if (null != ad.expressAdView) {
            LogUtils.i("onShowMainisAdviewis not null")
        } else {
            LogUtils.i("onShowMainisAdview is null")
        }
        // The cast requires the frame's parent to be a RelativeLayout; the margin is written into
        // the frame's existing params object.
        val params = activity.findViewById<FrameLayout>(R.id.flAdView).layoutParams as RelativeLayout.LayoutParams
        // Example: a margin of 100 gives a top margin of 170.
        params.topMargin = margin + 70
        ad.expressAdView?.let { activity.findViewById<FrameLayout>(R.id.flAdView).addView(it) }
        val pw = activity.mPageWidget
        pw?.setScreenAd(activity.findViewById<RelativeLayout>(R.id.rl_screen_ad))
    }
}
