package com.zalratec.hailiangxs.utils

import android.support.v7.widget.RecyclerView

/**
 * Settings for a list that sits inside a scrolling page: the page scrolls it, and rows are
 * rebound without change animations.
 */
object RecyclerViewUtils {

    fun setup(recyclerView: RecyclerView) {
        recyclerView.isNestedScrollingEnabled = false
        // With a fixed size, adapter changes do not re-measure the list itself.
        recyclerView.setHasFixedSize(true)
        // No animator means changed rows are rebound in place without a fade.
        recyclerView.itemAnimator = null
    }
}
