package com.zalratec.hailiangxs.page.search.flowlayout

import android.content.Context
import android.util.AttributeSet

/**
 * A FlowLayout filled from a TagAdapter. Setting the adapter replaces every child with the views
 * the adapter builds; clicks are whatever those views handle themselves.
 */
class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlowLayout(context, attrs) {

    var adapter: TagAdapter<*>? = null
        set(value) {
            field = value
            removeAllViews()
            value ?: return
            for (i in 0 until value.getCount()) {
                addView(value.getViewAt(this, i))
            }
        }
}
