/*
 * Registers a feed ad for interaction against the reading screen's ad frame. The frame is the only
 * click view and there are no creative views, so events reach an AdInteractionTracker for the
 * given location.
 */
package com.zalratec.hailiangxs.page.read

import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.zalratec.hailiangxs.R

class FeedAdRegisterRunnable(
    private val activity: ReadActivity,
    private val ad: TTFeedAd?,
    private val adLocation: Int
) : Runnable {
    override fun run() {
        val clickViewList = ArrayList<View>()
        clickViewList.add(activity.findViewById<FrameLayout>(R.id.flAdView))
        val creativeViewList = ArrayList<View>()
        // When ad is null the call is skipped, and no listener is attached.
        ad?.registerViewForInteraction(
            activity.findViewById<FrameLayout>(R.id.flAdView),
            clickViewList,
            creativeViewList,
            AdInteractionTracker(activity, adLocation)
        )
    }
}
