/*
 * The three dp values are turned into pixels once, when the object is built, and the same left,
 * right and bottom offsets go to every item; no top gap is set.
 */
package com.zalratec.hailiangxs.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Gives every item a left, right and bottom gap, each in dp.
 */
class SpaceItemDecoration(left: Float, right: Float, bottom: Float) : RecyclerView.ItemDecoration() {

    private val left = ScreenUtils.dp2px(left)
    private val right = ScreenUtils.dp2px(right)
    private val bottom = ScreenUtils.dp2px(bottom)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = left
        outRect.right = right
        outRect.bottom = bottom
    }
}
