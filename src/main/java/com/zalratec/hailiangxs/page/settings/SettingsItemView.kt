package com.zalratec.hailiangxs.page.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalratec.hailiangxs.R

/**
 * 设置项：图标、标题、说明和右箭头。标题取自标签上的 android:text
 */
class SettingsItemView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private val mIconIv: ImageView
    private val mTitleTv: TextView
    private val mDescTv: TextView
    private val mRightIv: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_settings_item, this, true)
        mIconIv = findViewById(R.id.iv_icon)
        mTitleTv = findViewById(R.id.tv_item_title)
        mDescTv = findViewById(R.id.tv_item_desc)
        mRightIv = findViewById(R.id.iv_item_right)
        val density = resources.displayMetrics.density
        setPadding((16 * density).toInt(), 0, (16 * density).toInt(), 0)
        minimumHeight = (48 * density).toInt()

        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        mTitleTv.text = a.getText(0)
        a.recycle()
    }

    fun setTitle(title: String?) {
        mTitleTv.text = title
    }

    fun setDesc(desc: String?) {
        mDescTv.text = desc
    }

    fun setIcon(resId: Int) {
        mIconIv.visibility = VISIBLE
        mIconIv.setImageResource(resId)
    }

    /**
     * Visibility of the right arrow: View.VISIBLE, INVISIBLE or GONE.
     */
    fun setRightVisiablity(visibility: Int) {
        mRightIv.visibility = visibility
    }
}
