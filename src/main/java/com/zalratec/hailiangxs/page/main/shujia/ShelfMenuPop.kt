package com.zalratec.hailiangxs.page.main.shujia

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache

/**
 * Bookshelf "more" menu: edit the shelf, or switch between cover and list mode.
 */
class ShelfMenuPop(private val context: Activity) : PopupWindow(context) {
    private var listener: ShelfMenuListener? = null

    init {
        // Inflated with no parent, so the WRAP_CONTENT sizes below decide its size.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_shelf_menu, null)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable, so the back key reaches the popup instead of the activity.
        isFocusable = true
        isOutsideTouchable = true
        // A transparent background lets outside touches and the back key dismiss the popup.
        setBackgroundDrawable(ColorDrawable(0x00000000))
        // The label names the mode a tap switches to, the opposite of the current one.
        contentView.findViewById<TextView>(R.id.tv_shelf_mode).text =
            if (AppCache.getShelfMode() != "grid") "封面模式" else "列表模式"
        contentView.findViewById<View>(R.id.ll_shelf_edit).setOnClickListener {
            // With no listener set, a tap only closes the menu.
            listener?.onEditClick()
            dismiss()
        }
        contentView.findViewById<View>(R.id.ll_shelf_mode).setOnClickListener {
            // The listener switches the mode; this class only dismisses.
            listener?.onModeToggle()
            dismiss()
        }
    }

    fun setListener(listener: ShelfMenuListener) {
        this.listener = listener
    }

    /**
     * Drops the menu below the anchor, aligned to its right edge.
     */
    fun show(anchor: View) {
        // measure(0, 0) measures unbounded in both directions, giving the menu's natural width
        // before it is shown.
        contentView.measure(0, 0)
        // x offset = anchor width − menu width: a 120 px anchor and a 300 px menu give −180, so
        // both right edges line up.
        showAsDropDown(anchor, anchor.width - contentView.measuredWidth, 0)
    }

    interface ShelfMenuListener {
        fun onEditClick()

        fun onModeToggle()
    }
}
