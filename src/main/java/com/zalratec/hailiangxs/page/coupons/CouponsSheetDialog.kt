/*
 * Shows a list of coupons in a bottom sheet, with a RecyclerView driven by CouponsAdapter. The
 * constructor sets the layout and wires the adapter, so the list and its click handling are ready
 * before the sheet is shown. The use button sends the tapped position to the OnItem listener and
 * closes the sheet. The rule button shows or hides that item's detail text. The first show sizes
 * the sheet's peek height to the measured content, and update swaps in a new list.
 */
package com.zalratec.hailiangxs.page.coupons

import android.content.Context
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsListResp
import kotlinx.android.synthetic.main.view_bottom_sheet.*

class CouponsSheetDialog(context: Context, var resultList: List<CouponsListResp.CouponsListBean>?) :
    BottomSheetDialog(context) {
    private lateinit var mAdapter: CouponsAdapter

    var peekHeight: Int = 0

    internal var listener: OnItem? = null

    init {
        setContentView(R.layout.view_bottom_sheet)
        initView()
    }

    private fun initView() {
        tv_title.setOnClickListener { dismiss() }
        mRecyclerView.isNestedScrollingEnabled = true
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // A null list is replaced with an empty mutable list, so the adapter always gets a
        // non-null list.
        if (resultList == null) {
            resultList = mutableListOf()
        }
        mAdapter = CouponsAdapter(resultList!!)
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as CouponsListResp.CouponsListBean
            when (view?.id) {
                R.id.btn_use -> {
                    // Only the position is passed on, so the caller must look it up in the same
                    // list that the sheet currently shows.
                    listener?.onCouponsListBeanForPosition(position)
                    dismiss()
                }
                R.id.tv_rule -> {
                    // toggle the rule detail text of this item
                    val ruleDetail = adapter.getViewByPosition(
                        position,
                        R.id.tv_rule_detail
                    ) as TextView
                    if (ruleDetail.visibility == View.VISIBLE) {
                        ruleDetail.visibility = View.GONE
                    } else {
                        ruleDetail.visibility = View.VISIBLE
                    }
                    // Records the toggled state on the bean itself, so the item keeps its
                    // rule-shown flag after the TextView has changed.
                    bean.ruleShown = ruleDetail.visibility == View.VISIBLE

                }
            }

        }

    }

    override fun show() {
        super.show()
        // Zero means the height has not been measured yet. The measurement runs only after
        // super.show, once the sheet view exists. If a caller sets a nonzero peekHeight first,
        // this block is skipped, and that value is never applied to the behavior.
        if (peekHeight == 0) {
            // measure(0, 0) uses UNSPECIFIED for both dimensions, so measuredHeight is the
            // content's natural height.
            content_layout?.measure(0, 0)
            peekHeight = content_layout?.measuredHeight!!
            val behavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.design_bottom_sheet))
            behavior.setPeekHeight(peekHeight)
        }
    }

    interface OnItem {
        fun onCouponsListBeanForPosition(position: Int)
    }

    fun setOnItem(click: OnItem) {
        listener = click
    }

    fun update(couponsList: List<CouponsListResp.CouponsListBean>?) {
        // The peek height is not measured again, so the sheet keeps the height it got from the
        // first show.
        resultList = couponsList
        mAdapter.setNewData(resultList)
    }

}
