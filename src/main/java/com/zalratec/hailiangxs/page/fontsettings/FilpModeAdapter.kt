/*
 * Lists page-turn modes with a radio check on the mode stored in AppCache.
 */
package com.zalratec.hailiangxs.page.fontsettings

import android.app.Activity
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.bean.FIlpModeBean
import com.zalratec.hailiangxs.page.read.PageTurnSettingRunnable

/**
 * Page-turn styles with the current one checked. A tap applies the style, which the reader picks
 * up by recreating itself.
 */
class FilpModeAdapter(val activity: Activity) :
    BaseQuickAdapter<FIlpModeBean, BaseViewHolder>(R.layout.item_font_setting) {

    init {
        // A tap runs PageTurnSettingRunnable directly on the UI thread with the row's mode, then
        // rebinds every row.
        setOnItemClickListener { _, _, position ->
            PageTurnSettingRunnable(data[position].mode).run()
            notifyDataSetChanged()
        }
    }

    fun setData(list: List<FIlpModeBean>) {
        setNewData(list)
    }

    override fun convert(helper: BaseViewHolder, item: FIlpModeBean) {
        helper.setText(R.id.tv_name, item.label)
        // The check is re-read from AppCache on every bind, so after a tap it moves only if the
        // runnable changed the stored style.
        helper.getView<RadioButton>(R.id.rb_check).isChecked = AppCache.getFlipStyle() == item.mode
    }
}
