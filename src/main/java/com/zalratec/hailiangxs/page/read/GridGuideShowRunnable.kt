package com.zalratec.hailiangxs.page.read

import com.app.hubert.guide.b_2
import com.app.hubert.guide.model.a_2
import com.zalratec.hailiangxs.R

/**
 * Shows the thumbnail slide guide under the grid_view_guide label.
 */
class GridGuideShowRunnable(private val activity: ReadActivity) : Runnable {
    override fun run() {
        b_2.a(activity).a("grid_view_guide")
            .a(a_2.k().a(R.layout.guide_thumb_slide))
            .b()
    }
}
