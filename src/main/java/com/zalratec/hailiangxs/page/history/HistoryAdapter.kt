/*
 * Fills each item_history row from one History record. The row shows the book name, the formatted
 * read time, the author, a read-progress line and the cover image. The tvDetail button is
 * registered as a child click, so the host list handles taps on it. Its label and background
 * depend on isJsonReader.
 */
package com.zalratec.hailiangxs.page.history

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.bean.History
import com.zalratec.hailiangxs.utils.ImageLoader
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryAdapter(val context: HistoryActivity) : BaseQuickAdapter<History, BaseViewHolder>(R.layout.item_history) {

    override fun convert(helper: BaseViewHolder, item: History) {
        // read_time is taken as seconds and multiplied by 1000 for Date, so 1700000000 becomes
        // 1700000000000 ms. A null time shows the epoch instant, and a null book_id looks up read
        // history for id 0.
        helper.setText(R.id.mBookNameTv, item.book_name)
                .setText(R.id.mReadTimeTv, SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)
                        .format(Date((item.read_time ?: 0L) * 1000)))
                .setText(R.id.tv_book_author, item.author)
                .setText(R.id.tv_book_intro, "已读：${AppCache.getReadBookHistory(item.book_id ?: 0)}")
                .addOnClickListener(R.id.tvDetail)
                .setText(R.id.tvDetail, if (item.isJsonReader) "已入书架" else "加入书架")
                .setBackgroundRes(R.id.tvDetail, if (item.isJsonReader) R.drawable.shap_no_read_book else R.drawable.shap_read_book)

        // The cover is loaded into the row's own ImageView. A recycled row therefore gets the new
        // item's cover.
        ImageLoader.loadImage(helper.getView<ImageView>(R.id.iv_book_icon), item.cover)
    }

}
