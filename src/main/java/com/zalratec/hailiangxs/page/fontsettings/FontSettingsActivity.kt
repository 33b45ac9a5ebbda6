/*
 * Lists the system font followed by the font files found in PathConfig.fontDir, and stores the
 * tapped one as the reading font. initDatas builds the list, and FontAdapter binds it with a radio
 * check taken from AppCache.getReadFont(). A tap saves the choice, rebinds the rows and posts the
 * reader-recreate event. initDatas relies on mFontAdapter from configViews: if the adapter is
 * still null, the safe call drops the list.
 */
package com.zalratec.hailiangxs.page.fontsettings

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.PathConfig
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.commonViews.TitleView
import java.io.File

/**
 * Reading font: the system font and the fonts in the font folder. The choice is stored as the
 * font's file name ("" for the system font) and the reader is recreated to use it.
 */
class FontSettingsActivity : BaseActivity() {

    private var mTitleView: TitleView? = null
    private var mFontRv: RecyclerView? = null
    private var mFontAdapter: FontAdapter? = null

    override fun configViews() {
        mTitleView = findViewById(R.id.view_title)
        mFontRv = findViewById(R.id.rv_font)
        mFontAdapter = FontAdapter()
        mFontRv?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mFontRv?.adapter = mFontAdapter
        mTitleView?.setTitle("字体设置")
        mTitleView?.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
    }

    override fun initDatas() {
        // The leading "" stands for the system font and is always the first row.
        val fonts = arrayListOf("")
        // listFiles() returns null when the folder is missing or unreadable, which leaves only the
        // system font. Only regular files ending in .ttf or .otf, in any letter case, are kept,
        // sorted by file name.
        File(PathConfig.fontDir).listFiles()
            ?.filter { it.isFile && (it.name.endsWith(".ttf", true) || it.name.endsWith(".otf", true)) }
            ?.sortedBy { it.name }
            ?.forEach { fonts.add(it.name) }
        mFontAdapter?.setNewData(fonts)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    override fun getLayoutId(): Int = R.layout.activity_font_settings

    override fun getPageName(): String = "字体设置页面"

    inner class FontAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_font_setting) {

        init {
            setOnItemClickListener { _, _, position ->
                AppCache.setReadFont(data[position])
                notifyDataSetChanged()
                EventPoster.postRecreateReadActivity()
            }
        }

        override fun convert(helper: BaseViewHolder, item: String) {
            // The label drops only the last extension, so "Song.Bold.TTF" shows as "Song.Bold".
            helper.setText(R.id.tv_name, if (item.isEmpty()) "系统字体" else item.substringBeforeLast('.'))
            // A null stored font counts as "", so the system font row stays checked until a font
            // is chosen.
            helper.getView<RadioButton>(R.id.rb_check).isChecked = item == (AppCache.getReadFont() ?: "")
        }
    }

    companion object {
        fun invoke(activity: Activity) {
            activity.startActivity(Intent(activity, FontSettingsActivity::class.java))
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }
}
