/*
 * Listens to a native ad's click, creative-click and show events on the reading screen, posting a
 * log record for each non-null ad with this tracker's ad location and the current book's id.
 * Either kind of click also schedules a reload of the current chapter 500 ms later, posted through
 * the refresh view's message queue.
 */
package com.zalratec.hailiangxs.page.read

import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.LogUploadUtils

class AdInteractionTracker(
    private val activity: ReadActivity,
    private val adLocation: Int
) : TTNativeAd.AdInteractionListener {
    override fun onAdClicked(view: android.view.View, ad: TTNativeAd?) {
        if (ad != null) {
            LogUtils.i("广告" + ad.title + "被点击")
            // The first argument is 3 for both click callbacks and 2 in onAdShow; book must be
            // non-null here or this throws.
            LogUploadUtils.postAdInfoLog(3, adLocation, 1, 6, activity.book!!.book_id, 1, 1)
            activity.findViewById<TextView>(R.id.tvRefresh).postDelayed(AdClickRefreshRunnable(activity), 500)
        }
    }

    override fun onAdCreativeClick(view: android.view.View, ad: TTNativeAd?) {
        if (ad != null) {
            LogUploadUtils.postAdInfoLog(3, adLocation, 1, 6, activity.book!!.book_id, 1, 1)
            activity.findViewById<TextView>(R.id.tvRefresh).postDelayed(AdCreativeClickRefreshRunnable(activity), 500)
        }
    }

    override fun onAdShow(ad: TTNativeAd?) {
        if (ad != null) {
            LogUtils.i("广告" + ad.title + "展示")
            LogUploadUtils.postAdInfoLog(2, adLocation, 1, 6, activity.book!!.book_id, 1, 1)
        }
    }
}
