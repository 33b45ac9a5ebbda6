package com.zalratec.hailiangxs.page.main.shujia

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalratec.hailiangxs.bean.Books

/**
 * A row of the bookshelf. viewType picks the layout: 0 list, 5 recommended list, 1 grid,
 * 2 list feed ad, 3 grid ad, 6 list express ad. The shelf grid has 3 spans; grid rows take one.
 */
class ShuJiaEntity(var viewType: Int) : MultiItemEntity {

    var book: Books.Book? = null
    var feedAd: TTFeedAd? = null
    var expressAd: TTNativeExpressAd? = null
    /**
     * Cleared once the ad's first click, or first show, has been logged.
     */
    var isClickPending: Boolean = true
    var isShowPending: Boolean = true

    /**
     * Grid rows (types 1 and 3) take one of the 3 spans, so three sit side by side; every other
     * type fills the whole row.
     */
    val spanSize: Int get() = if (viewType == 1 || viewType == 3) 1 else 3

    /**
     * The ad rows log under their view type.
     */
    val adType: Int get() = viewType

    /**
     * The adapter picks the row's layout from this, so it must match one of the types listed
     * above.
     */
    override fun getItemType(): Int = viewType
}
