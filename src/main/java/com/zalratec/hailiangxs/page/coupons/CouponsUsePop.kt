/*
 * Shows a small popup with two choices: recharge and open VIP. Each choice calls the matching
 * OnCouponsUsePopClickListner method and then dismisses the popup. The host Activity is kept so
 * that the dismiss listener can reset the window's alpha to fully opaque. showPopupWindow works as
 * a toggle: it opens the popup below a view, or closes it if it is already open.
 */
package com.zalratec.hailiangxs.page.coupons

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.zalratec.hailiangxs.R

class CouponsUsePop(private val context: Activity) : PopupWindow(context) {
    private var conentView: View? = null
    private var clickListner: OnCouponsUsePopClickListner? = null

    init {
        initPopupWindow()
    }

    private fun initPopupWindow() {
        conentView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.pop_coupons_use,
            null
        )
        // initLister finds its views through contentView, so this assignment must come before it.
        contentView = conentView
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        update()
        // Uses a fully transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(ColorDrawable(0x00000000))
        initLister()
        setOnDismissListener {
            val params = context.window.attributes
            params.alpha = 1f
            context.window.attributes = params
        }
    }

    private fun initLister() {
        val llRecharge: LinearLayout = contentView.findViewById(R.id.ll_recharge)
        val llOpenVip: LinearLayout = contentView.findViewById(R.id.ll_open_vip)
        llRecharge.setOnClickListener {
            clickListner?.onRecharge()
            dismiss()
        }

        llOpenVip.setOnClickListener {
            clickListner?.onOpenVip()
            dismiss()
        }

    }

    /**
     * 弹出的popupWindow依附在parent下，
     */
    fun showPopupWindow(parent: View) {
        if (!isShowing) {
            // The x offset is half of the parent's layoutParams.width. For example, a width of 200
            // px gives an offset of 100. A width of WRAP_CONTENT (-2) gives -1, and MATCH_PARENT
            // (-1) gives 0.
            showAsDropDown(parent, parent.layoutParams.width / 2, 0)
        } else {
            dismiss()
        }
    }

    fun setOnCouponsUsePopClickListner(clickListner: OnCouponsUsePopClickListner) {
        this.clickListner = clickListner
    }


    interface OnCouponsUsePopClickListner {
        fun onRecharge()

        fun onOpenVip()
    }


}
