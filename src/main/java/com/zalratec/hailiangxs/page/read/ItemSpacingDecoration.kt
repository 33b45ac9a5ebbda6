/*
 * Adds a 10 dp right offset to every item, and a 10 dp left offset to the item at adapter position
 * 0 only.
 */
package com.zalratec.hailiangxs.page.read

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zalratec.hailiangxs.utils.ScreenUtils

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Views with no adapter position get -1 here, so they receive only the right offset.
        val itemPosition = parent.getChildAdapterPosition(view)
        if (itemPosition == 0) {
            outRect.left = ScreenUtils.dp2px(10f)
        }
        outRect.right = ScreenUtils.dp2px(10f)
    }
}
