/*
 * Feeds the book detail list as a series of sections kept in mData, each keyed by a view type: the
 * header, hot comments, the all-look recommendations and the similar-book recommendations, with
 * title and footer rows between them. The init blocks declare the sections in display order and
 * install a GridLayoutManager where titles, headers and comments span the full row and each book
 * takes one cell. BookDetailActivity pushes data in through the setters, and each setter replaces
 * one section and calls notifyDataSetChanged. changeData serves the swap buttons: it refetches
 * either the similar or the all-look list and drives the activity's loading indicator while the
 * request runs.
 */
package com.zalratec.hailiangxs.page.detail

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.Comment
import com.zalratec.hailiangxs.bean.MultiBooksResp
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import java.util.HashMap

//书籍详情页面
class DetailAdapter(mContext: BookDetailActivity, bookId: Int, mRv: RecyclerView) : BaseCommentAdapter(mContext, bookId, mRv) {
    /**
     * The header comes from the activity rather than being inflated here; onCreateViewHolder wraps
     * this stored view for headerType.
     */
    private var mHeaderView: View? = null

    /**
     * In variant "2" each recommendation section also gets an extra title row with a swap button.
     */
    init {
        mData.setData(headerType(), null)               //占位，添加详情第一部分
        mData.addData(hotCommentTitleType(), TitleData("最热书评"))
        mData.setData(commentType(), null)              //最热评论
        mData.setData(noCommentType(), null)            //没有评论
        mData.setData(moreCommentFooterType(), null)    //更多评论
        mData.addData(footerTypeA(), Any())          //尾部A
        mData.addData(titleType(), TitleData("猜你喜欢"))
        mData.setData(allLookBookType(), null)        //换一换推荐
        if (FunUtils.getTmpBookDetail() == "2") mData.addData(similarTitle2Type(), TitleData("猜你喜欢"))      //换一换推荐标题(带按钮)
        mData.addData(footerTypeB(), Any())       //尾部B
        mData.addData(titleAltType(), TitleData("看过这本书的人也在看"))
        mData.setData(similarBookType(), null)      //同类型书籍推荐
        if (FunUtils.getTmpBookDetail() == "2") mData.addData(alsoReadTitle2Type(), TitleData("看过这本书的人也在看"))      //看过这本书的人也在看标题(带按钮)
    }

    /**
     * Set by the activity after the detail loads; changeData sends it with the all-look refresh,
     * and it is 0 until then.
     */
    var categoryId: Int = 0
    /**
     * Starts at 2 because the activity's first similar-book request used page 1; each successful
     * swap moves on by one, so the first swap asks for page 2 and the next for page 3.
     */
    var page = 2
    /**
     * Held so that changeData can show and dismiss the activity's loading indicator.
     */
    lateinit var act: BookDetailActivity

    init {
        act = mContext
        // Titles, headers, footers and comment rows fill all spanCount() cells, while each book
        // takes one cell, so several books share a row.
        val manager = GridLayoutManager(mContext, spanCount())
        //标题、头尾和评论占满整行，书籍每项占一格
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (this@DetailAdapter.getItemViewType(position)) {
                    headerType(), footerTypeA(), titleAltType(), footerTypeB(), similarTitle2Type(), alsoReadTitle2Type(), titleType() -> spanCount()
                    hotCommentTitleType(), commentType(), newCommentTitleType(), commentTypeAlt(), noCommentType(), moreCommentFooterType() -> spanCount()
                    similarBookType(), allLookBookType() -> 1
                    else -> 1
                }
            }
        }
        mRv.layoutManager = manager
    }

    //相似书籍更新数据
    fun setSimilarData(list: List<Books.Book>?) {
        // A null list is ignored and nothing is redrawn. A longer list is cut to its first six
        // through subList; for example, 10 books show items 0 to 5.
        if (null != list) {
            if (list.size > 6)
                mData.setData(similarBookType(), list.subList(0, 6))
            else mData.setData(similarBookType(), list)
            notifyDataSetChanged()
        }
    }

    //最热评论更新数据：有评论时跟更多评论的尾部，没有时是没有评论的一行
    fun setHotComments(list: List<Comment>?) {
        // Null or empty comments swap in a NoCommentData row and drop the more-comments footer; a
        // non-empty list shows the comments followed by the footer.
        mData.setData(commentType(), list)
        mData.setData(noCommentType(), if (list.isNullOrEmpty()) NoCommentData() else null)
        mData.setData(moreCommentFooterType(), if (list.isNullOrEmpty()) null else Any())
        notifyDataSetChanged()
    }

    //全站推荐更新数据
    fun setAllLookData(list: List<Books.Book>?) {
        if (null != list) {
            if (list.size > 6)
                mData.setData(allLookBookType(), list.subList(0, 6))
            else mData.setData(allLookBookType(), list)
            notifyDataSetChanged()
            // Reports the full list it received, not just the six shown, with a fresh empty map on
            // every call.
            val idsShuJia = intArrayOf(0, 2)
            ScrollListenerUtils.getInstance().uploadLogShuJiaRecommend(idsShuJia, list, HashMap<Int, Int>(), ScrollListenerUtils.historyPosition)
        }
    }

    fun setNewBookId(bookId: Int) {
        this.bookId = bookId
    }

    override fun getItemCount(): Int {
        return mData.getCount()
    }

    override fun getItemViewType(position: Int): Int {
        return mData.getItemType(position)
    }

    //设置头部视图
    fun setHeader(headerView: View?) {
        // A null view is ignored. Otherwise the header section is removed and added again with
        // HeaderData, so there is a single header row.
        if (null != headerView) {
            mHeaderView = headerView
            mData.removeData(headerType())
            if (null != mHeaderView) {
                mData.addData(headerType(), HeaderData())
            }
            notifyDataSetChanged()
        }
    }

    /**
     * The view type alone picks the layout. Title rows use the variant "2" layout when that
     * variant is active, and any type not matched falls back to a book cell built without a type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVH {
        val vh: BaseVH

        if (viewType == headerType()) {
            vh = HeaderVH(mHeaderView)
        }
        else if (viewType == titleAltType() || viewType == titleType()) {
            if (FunUtils.getTmpBookDetail() == "2") {
                val itemView = mLayoutInflater.inflate(R.layout.view_detail_title2, parent, false)
                vh = TitleVH(itemView, viewType)
            } else {
                val itemView = mLayoutInflater.inflate(R.layout.view_detail_title, parent, false)
                vh = TitleVH(itemView, viewType)
            }
        }
        else if (viewType == footerTypeA() || viewType == footerTypeB()) {
            //尾部
            val itemView = mLayoutInflater.inflate(R.layout.view_detail_footer, parent, false)
            vh = HeaderVH(itemView)
        }
        else if (viewType == similarTitle2Type() || viewType == alsoReadTitle2Type()) {
            //书籍猜你喜欢(换一换)
            val view = mLayoutInflater.inflate(R.layout.view_detail_footer2, parent, false)
            vh = FooterChange(view)
        }
        else if (viewType == similarBookType()) {
            //同类型推荐数据
            val view = mLayoutInflater.inflate(R.layout.item_short, parent, false)
            vh = DataVH(view, similarBookType())
        }
        else if (viewType == allLookBookType()) {
            //全站推荐数据
            val view = mLayoutInflater.inflate(R.layout.item_short, parent, false)
            vh = DataVH(view, allLookBookType())
        }
        else if (viewType == hotCommentTitleType()) {
            //最热评论标题
            val view = mLayoutInflater.inflate(R.layout.view_comment_title, parent, false)
            vh = HotCommentTitleVH(view)
        }
        else if (viewType == newCommentTitleType()) {
            //最新评论标题
            val view = mLayoutInflater.inflate(R.layout.view_comment_title, parent, false)
            vh = NewCommentTitleVH(view)
        }
        else if (viewType == commentType() || viewType == commentTypeAlt()) {
            //评论类型
            val view = mLayoutInflater.inflate(R.layout.item_comment, parent, false)
            vh = CommentVH(view)
        }
        else if (viewType == noCommentType()) {
            //没有评论的文本
            val view = mLayoutInflater.inflate(R.layout.view_no_comment, parent, false)
            vh = NoCommentVH(view)
        }
        else if (viewType == moreCommentFooterType()) {
            //更多评论的尾部
            val view = mLayoutInflater.inflate(R.layout.item_more_comment_footer, parent, false)
            vh = MoreCommentVH(view)
        } else {
            //书籍数据
            val view = mLayoutInflater.inflate(R.layout.item_short, parent, false)
            vh = DataVH(view)
        }

        return vh
    }

    /**
     * Does not call notify itself; the new title appears on the adapter's next
     * notifyDataSetChanged.
     */
    fun setSimilarTitle(title: String) {
        mData.setData(titleType(), TitleData(title))
    }

    override fun onBindViewHolder(holder: BaseVH, position: Int) {
        holder.bindData(mData.getItemData(position))
    }

    override fun changeData(title: String) {

        // The title text selects the section: it must equal the literal used for the similar
        // section in init, and any other title refreshes the all-look section.
        if (title == "看过这本书的人也在看") {
            XsApp.getInstance().trackEventWithLabel("书籍详情页", "大家都在看换一换")
            act.showLoading()
            val changes = HashMap<String, String>()
            changes["book_id"] = bookId.toString()
            changes["type_id"] = "11"
            changes["count"] = "6"
            changes["pn"] = page.toString() + ""
            BookApiClient.getInstance().changeBookList(changes).subscribe(object : ApiObserver<MultiBooksResp>() {
                override fun onSuccess(multiBooksResp: MultiBooksResp?) {
                    super.onSuccess(multiBooksResp)
                    var listBooks: List<Books.Book>? = null
                    if (null != multiBooksResp)
                        listBooks = multiBooksResp.result

                    if (null != listBooks) {
                        // page advances only when a list comes back, so a failed request retries
                        // the same page next time.
                        page++
                        mData.setData(similarBookType(), listBooks) //更新数据类型，此类型一定存在的
                        notifyDataSetChanged()
                        val idsShuJia = intArrayOf(0, 2)
                        ScrollListenerUtils.getInstance().uploadLogShuJiaRecommend(idsShuJia, listBooks, HashMap<Int, Int>(), ScrollListenerUtils.shuJiaPosition)
                    }
                }

                override fun onFinish(isSuccess: Boolean, multiBooksResp: MultiBooksResp?, throwable: Throwable?) {
                    super.onFinish(isSuccess, multiBooksResp, throwable)
                    // Runs after both success and failure, so the spinner from act.showLoading
                    // always closes.
                    act.dismissLoading()
                }

            })
        } else {
            XsApp.getInstance().trackEventWithLabel("书籍详情页", "猜你喜欢换一换")
            act.showLoading()//请求全站推荐
            // This refresh is not paged and sends the current bookId and categoryId each time. The
            // result is set as returned, without the six-item cap that setAllLookData applies.
            BookApiClient.getInstance().getMultiBooks(bookId, categoryId)
                    .subscribe(object : ApiObserver<MultiBooksResp>() {
                        override fun onSuccess(multiBooksResp: MultiBooksResp?) {
                            super.onSuccess(multiBooksResp)
                            var listBooks: List<Books.Book>? = null
                            if (null != multiBooksResp)
                                listBooks = multiBooksResp.result
                            if (null != listBooks) {
                                mData.setData(allLookBookType(), listBooks) //更新全站推荐数据
                                notifyDataSetChanged()
                                val idsShuJia = intArrayOf(0, 2)
                                ScrollListenerUtils.getInstance().uploadLogShuJiaRecommend(idsShuJia, listBooks!!, HashMap<Int, Int>(), ScrollListenerUtils.historyPosition)
                            }
                        }

                        override fun onFinish(isSuccess: Boolean, multiBooksResp: MultiBooksResp?, throwable: Throwable?) {
                            super.onFinish(isSuccess, multiBooksResp, throwable)
                            act.dismissLoading()
                        }

                    })
        }
    }

}
