package com.zalratec.hailiangxs.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * For horizontal lists: a gap of space dp after every item and, with includeFirst, before the
 * first one too.
 */
class SpaceItemDecoration2(space: Int, private val includeFirst: Boolean) : RecyclerView.ItemDecoration() {

    private val space = ScreenUtils.dp2px(space.toFloat())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A removed item reports NO_POSITION (-1), so it never gets the leading gap.
        if (includeFirst && parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space
        }
        // The last item also gets a trailing gap.
        outRect.right = space
    }
}
