/*
 * Shows a one-page newbie guide over the reading activity, using the thumb-slide layout and
 * labelled grid_view_guide.
 */
package com.zalratec.hailiangxs.page.read

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.zalratec.hailiangxs.R

class GridGuideShowRunnable(private val activity: ReadActivity) : Runnable {
    override fun run() {
        NewbieGuide.with(activity).setLabel("grid_view_guide")
            .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.guide_thumb_slide))
            .show()
    }
}
