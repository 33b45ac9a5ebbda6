/*
 * Inflates the menu once, when the popup is built, and sets the auto-buy box from AppCache. Each
 * of the three rows acts and then dismisses the popup. The rows read the listener only when
 * clicked, so it can be set after construction. setOnMenuClickListener returns the popup, so the
 * call can be chained before show.
 */
package com.zalratec.hailiangxs.page.read.menu

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache

/**
 * The reader's "more" menu under its button: automatic chapter buying (switched here), the book's
 * detail page and a chapter error report.
 */
class ReadMenuPopup(context: Activity, private val anchor: View) : PopupWindow(context) {
    private var menuClickListener: OnMenuClickListener? = null

    init {
        contentView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.pop_read_menu,
            null
        )
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // A background is set, even a transparent one, because outside-touch dismissal depends on
        // one on older platform versions.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val cbAutoBuy: CheckBox = contentView.findViewById(R.id.cb_auto_buy)
        // Read only here, so the box keeps this value if auto-buy is changed elsewhere while this
        // popup lives.
        cbAutoBuy.isChecked = AppCache.isAutoBuy()
        contentView.findViewById<LinearLayout>(R.id.ll_auto_buy).setOnClickListener {
            // Flips the stored setting and reads it back for the box. The listener runs after the
            // change, so it sees the new value.
            AppCache.setAutoBuy(!AppCache.isAutoBuy())
            cbAutoBuy.isChecked = AppCache.isAutoBuy()
            menuClickListener?.onAutoBuyClick()
            dismiss()
        }
        contentView.findViewById<LinearLayout>(R.id.ll_book_detail).setOnClickListener {
            menuClickListener?.onBookDetailClick()
            dismiss()
        }
        contentView.findViewById<LinearLayout>(R.id.ll_report).setOnClickListener {
            menuClickListener?.onReportClick()
            dismiss()
        }
    }

    fun setOnMenuClickListener(listener: OnMenuClickListener): ReadMenuPopup {
        menuClickListener = listener
        return this
    }

    /**
     * Drops the menu under the button it was made for.
     */
    fun show() {
        showAsDropDown(anchor)
    }

    interface OnMenuClickListener {
        fun onAutoBuyClick()

        fun onBookDetailClick()

        fun onReportClick()
    }
}
