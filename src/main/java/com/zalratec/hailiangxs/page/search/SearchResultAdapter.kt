/*
 * Binds a mixed search result list in which the item type chooses the row layout, the binding in
 * convert and the tap action. Type 0 rows are autocomplete suggestions, and types 1 and 3 share
 * the book card layout. Type 2 uses an ad layout that gets no binding and no tap action here. Type
 * 4 is a no-hit row with two help buttons. Taps call back into the owning SearchActivity, either
 * to run the search again or to save history before opening a book's detail page. searchWord is
 * read during binding to highlight matches in names.
 */
package com.zalratec.hailiangxs.page.search

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils

class SearchResultAdapter(val context: SearchActivity, data: MutableList<SearchResultEntity>) :
    BaseMultiItemQuickAdapter<SearchResultEntity, BaseViewHolder>(data) {

    /**
     * The query text that changeTextColor looks for in each name; it starts empty, and changing it
     * affects only rows bound afterwards.
     */
    var searchWord: String = ""

    init {
        addItemType(0, R.layout.item_auto_complete)
        // Types 1 and 3 map to the same layout, and both convert and the click handler treat them
        // alike.
        addItemType(1, R.layout.item_book_info)
        addItemType(2, R.layout.item_search_ad)
        addItemType(3, R.layout.item_book_info)
        addItemType(4, R.layout.item_book_search_no_hit)

        this.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val item = adapter.getItem(position) as SearchResultEntity
                when (item.itemType) {
                    0 -> {
                        val name: String? = item.word?.name
                        if (name != null) {
                            // A suggestion with book_id 0 is only a keyword, so it runs the search
                            // again through SearchActivity.search with mode 4; any other id opens
                            // that book directly.
                            if (item.word != null && item.word?.book_id == 0) {
                                //没有命中 只有关键词
                                context.search(name, 4)
                            } else {
                                context.saveSearchHistory(name)
                                KeyboardUtils.hideSoftInput(context)
                                BookDetailActivity.launcher.start(context, item.word?.book_id ?: 0, ScrollListenerUtils.categoryPosition)
                            }
                        }
                    }
                    // Book cards open the detail page only when the entry carries a book; rows of
                    // type 2 and 4 match no branch and do nothing on tap.
                    1, 3 -> {
                        item.book?.apply {
                            BookDetailActivity.launcher
                                .start(context, book_id, ScrollListenerUtils.categoryPosition)
                        }
                    }
                }
            }

        }
    }

    override fun convert(helper: BaseViewHolder, item: SearchResultEntity) {
        when (helper?.itemViewType) {
            0 -> {
                helper.setText(R.id.tvAuthor, "作者：" + item.word?.author_name)
                // Only the suggestion name is highlighted; the author line stays plain text.
                item.word?.name?.let { changeTextColor(helper.getView<TextView>(R.id.tv_auto_complete), it) }
            }

            1, 3 -> {
                item.book?.apply {
                    helper.setText(cn.xiaoshuoyun.app.R.id.tv_book_title, this.book_name)
                        .setText(cn.xiaoshuoyun.app.R.id.tv_book_intro, this.book_brief)
                        .setText(cn.xiaoshuoyun.app.R.id.tv_book_author, this.author_name)
                        .setText(cn.xiaoshuoyun.app.R.id.tv_book_cate_name, this.category_name)
                        .setText(cn.xiaoshuoyun.app.R.id.tv_book_status, if (this.book_is_action) "完结" else "连载")

                    ImageUtils.ImageLoader.loadImage(helper.getView<ImageView>(cn.xiaoshuoyun.app.R.id.iv_book_icon), this.book_cover)
                    var textview = helper.getView<TextView>(cn.xiaoshuoyun.app.R.id.tv_book_title)
                    // This replaces the plain title set in the chain above with the version from
                    // changeTextColor.
                    changeTextColor(textview, this.book_name)
                    FunUtils.setBookImgState(helper.getView<ImageView>(cn.xiaoshuoyun.app.R.id.img_tag_free),this.pay_type)
                }
            }

            4 -> {
                // The listeners are attached again on every bind, and setOnClickListener replaces
                // the one left on a recycled view rather than adding another.
                helper.getView<TextView>(R.id.tv_feedback).setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            WebsiteActivity.start(context, FunUtils.getResourceString(R.string.FIND_BOOK), "帮我找书")
                        }
                    }
                )
                helper.getView<TextView>(R.id.tv_service).setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            DialogUtils.showServiceDialog(context)
                        }
                    }
                )

            }

        }
    }

    //高亮变色
    fun changeTextColor(textView: TextView?, bookName: String) {
        // Only the first occurrence is coloured: for bookName "abcab" and searchWord "ab", indexOf
        // gives 0 and the span covers indices 0 to 2, exclusive, so the second "ab" stays plain.
        // The match is case-sensitive because contains and indexOf are called without ignoreCase.
        if (bookName.contains(searchWord)) {
            val start = bookName.indexOf(searchWord)
            val style = SpannableString(bookName)
            style.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.colorPrimary)),
                start, start + searchWord.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView?.text = style
        } else {
            textView?.text = bookName
        }
    }
}
