/*
 * Applies a page-turn style. Style 3 is refused with a toast while full-screen is on. Any other
 * case saves the style and posts an event to recreate the reading activity.
 */
package com.zalratec.hailiangxs.page.read

import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.ad.SettingManager
import com.zalratec.hailiangxs.utils.ToastUtils

class PageTurnSettingRunnable(private val pageTurn: Int) : Runnable {
    override fun run() {
        if (SettingManager.getInstance().isFullScreen && pageTurn == 3) {
            ToastUtils.showToast("设置失败! 全屏翻页 不支持 滚动翻书")
        } else {
            AppCache.setFlipStyle(pageTurn)
            EventPoster.postRecreateReadActivity()
        }
    }
}
