/*
 * Provides the shared base for the book detail list adapter: the view-type ids, the view holders
 * for titles, books, comment headers and comments with nested replies, and the click handling that
 * opens login, the comment dialogs or another book's detail screen. Subclasses fill mData and
 * supply the item count and holder creation, because the RecyclerView.Adapter members for those
 * are not implemented here. The holders are inner classes, so they read the adapter's mContext,
 * bookId and inflater and call its changeData and showWriteBtnOnTitle hooks. Each comment row owns
 * a nested reply adapter that collapses long reply lists to three rows and opens or closes them
 * through a footer row. Clicks that post or reply check the login state first.
 */
package com.zalratec.hailiangxs.page.detail

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Base
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.Comment
import com.zalratec.hailiangxs.bean.SubComment
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.detail.dialog.CommentBottomDialog
import com.zalratec.hailiangxs.page.detail.dialog.ReplyCommentDialog
import com.zalratec.hailiangxs.page.detail.moreComment.MoreCommentActivity
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageUtils.ImageLoader
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import com.zalratec.hailiangxs.utils.XList
import kotlinx.android.extensions.LayoutContainer
import java.util.ArrayList

/**
 * mContext must be an Activity, because every navigating click casts it. bookId is read at click
 * time, so changing it redirects later dialogs and API calls to the new book.
 */
abstract class BaseCommentAdapter(private val mContext: Context, var bookId: Int, val mRv: RecyclerView) : RecyclerView.Adapter<BaseCommentAdapter.BaseVH>() {

    /**
     * The fifteen ids 1 to 15 are all distinct, so one adapter can mix every row kind. The
     * accessors below expose the private ones to subclasses and other screens.
     */
    companion object {
        private val typeHeader: Int = 1
        private val typeFooterA: Int = 2
        private val typeAllLookTitle: Int = 3
        private val typeGuessLikeBook: Int = 4
        private val typeSimilarTitle2: Int = 5
        private val typeGuessLikeTitle: Int = 6
        private val typeAllLookBook: Int = 7
        private val typeFooterB: Int = 8
        private val typeAlsoReadTitle2: Int = 9
        val TYPE_HOT_TITLE: Int = 10
        val TYPE_HOT_COMMENT: Int = 11
        val TYPE_NEW_TITLE: Int = 12
        val TYPE_NEW_COMMENT: Int = 13
        private val typeNoComment: Int = 14
        private val typeMoreCommentFooter: Int = 15
        /**
         * Mutable and shared by every adapter instance through the companion object. It starts at
         * three columns.
         */
        var gridSpanCount: Int = 3
        /** Columns of the detail grid: books take one each, every other row all of them. */
        fun spanCount(): Int = gridSpanCount
        // The detail screen calls the guess-like books (猜你喜欢) its site-wide list, allLookBookType,
        // and the all-look books (看过这本书的人也在看) its similar books.
        fun allLookBookType(): Int = typeGuessLikeBook
        fun hotCommentTitleType(): Int = TYPE_HOT_TITLE
        /**
         * commentType maps to the hot comment id (11), while commentTypeAlt further down maps to
         * the new comment id (13).
         */
        fun commentType(): Int = TYPE_HOT_COMMENT
        fun newCommentTitleType(): Int = TYPE_NEW_TITLE
        fun similarBookType(): Int = typeAllLookBook
        fun similarTitle2Type(): Int = typeSimilarTitle2
        fun noCommentType(): Int = typeNoComment
        fun moreCommentFooterType(): Int = typeMoreCommentFooter
        fun commentTypeAlt(): Int = TYPE_NEW_COMMENT
        fun footerTypeA(): Int = typeFooterA
        fun headerType(): Int = typeHeader
        fun footerTypeB(): Int = typeFooterB
        fun alsoReadTitle2Type(): Int = typeAlsoReadTitle2
        fun titleAltType(): Int = typeAllLookTitle
        fun titleType(): Int = typeGuessLikeTitle
    }

    /**
     * The nested reply adapter also inflates its rows through this inflater.
     */
    protected val mLayoutInflater = LayoutInflater.from(mContext)
    /**
     * Protected so that subclasses can fill it and read from it when they bind rows.
     */
    protected val mData = XList()

    /**
     * Rotates the list in place by moving the head to the tail loopSize times. For example,
     * [A,B,C,D] with loopSize 2 becomes [C,D,A,B], and a loopSize of 5 on three books acts like 2.
     * A null or empty list is left alone.
     */
    fun loopList(loopList: MutableList<Books.Book>?, loopSize: Int) {
        loopList?.let {
            if (it.isEmpty()) {
                return
            }
            // When loopSize is zero or negative the range is empty and the order does not change.
            for (i in 0..(loopSize - 1)) {
                val temp = it.removeAt(0)
                it.add(temp)
            }
        }
    }

    /**
     * Marker types with no fields: only their class tells a subclass which row to show.
     */
    inner class HeaderData
    inner class HeaderVH(v: View?) : BaseVH(v)

    inner class FooterVH(v: View?) : BaseVH(v)

    inner class NoCommentData
    /**
     * The whole row is clickable and opens the write-comment sheet for bookId.
     */
    inner class NoCommentVH(v: View) : BaseVH(v), View.OnClickListener {
        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // A logged-out user gets a toast and the login screen instead of the sheet.
            if (!UserManager.isLogin()) {
                ToastUtils.show("请先登录")
                LoginActivity.navigator.start(mContext as Activity)
                return
            }
            CommentBottomDialog(bookId, mContext).show()
        }
    }

    /**
     * Clicking anywhere on the row opens the full comment list for the current bookId.
     */
    inner class MoreCommentVH(v: View) : BaseVH(v), View.OnClickListener {
        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            MoreCommentActivity.start(mContext as Activity, bookId)
        }
    }

    /**
     * The title is both shown and passed back through changeData, so a subclass can tell which
     * section asked for new data.
     */
    inner class TitleData(mTitle: String) {
        var title = mTitle
    }

    /**
     * viewType is fixed when the holder is created, so the icon choice in bindData stays the same
     * for every row that this holder binds.
     */
    inner class TitleVH(v: View?, val viewType: Int) : BaseVH(v) {
        var mItemData: TitleData? = null

        init {
            // The change-data control gets a listener only when FunUtils.getTmpBookDetail() is not
            // "2". In that mode no icons are set either.
            if (FunUtils.getTmpBookDetail() != "2") {
                v?.findViewById<View>(R.id.vChangeData)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        FunUtils.changeDataAnim(itemView.findViewById<ImageView>(R.id.ivChangeData)!!)
                        // A title must be bound before the first click, because the !! throws on a
                        // null title.
                        changeData(mItemData?.title!!)
                    }
                })
            }
        }

        override fun bindData(data: Any?) {
            if (data == null) return
            mItemData = data as TitleData
            // The placeholder title "未知" is shown as "好书推荐"; any other title is shown unchanged.
            if (mItemData?.title == "未知") {
                itemView.findViewById<TextView>(R.id.ct_cate)!!.text = "好书推荐"
            } else {
                itemView.findViewById<TextView>(R.id.ct_cate)!!.text = mItemData?.title
            }
            if (FunUtils.getTmpBookDetail() != "2") {
                // The all-look title type (3) gets ic_all_look, and the guess-like title type (6)
                // gets ic_guess_like. Any other type keeps the layout's drawable.
                if (viewType == titleAltType()) {
                    val drawableLeft = ContextCompat.getDrawable(mContext, R.drawable.ic_all_look)
                    drawableLeft?.setBounds(0, 0, drawableLeft.minimumWidth, drawableLeft.minimumHeight)
                    itemView.findViewById<TextView>(R.id.ct_cate)!!.setCompoundDrawables(drawableLeft, null, null, null)
                } else if (viewType == titleType()) {
                    val drawableLeft = ContextCompat.getDrawable(mContext, R.drawable.ic_guess_like)
                    drawableLeft?.setBounds(0, 0, drawableLeft.minimumWidth, drawableLeft.minimumHeight)
                    itemView.findViewById<TextView>(R.id.ct_cate)!!.setCompoundDrawables(drawableLeft, null, null, null)
                }
            }
        }
    }

    /**
     * A no-op by default. Subclasses override it to swap in new books for the section named by
     * title after the refresh button is pressed.
     */
    open fun changeData(title: String) {}

    /**
     * Unlike TitleVH, this footer wires its refresh button whatever getTmpBookDetail returns.
     */
    inner class FooterChange(v: View?) : BaseVH(v) {
        var mItemData: TitleData? = null

        init {
            v?.findViewById<View>(R.id.vChangeData)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    FunUtils.changeDataAnim(itemView.findViewById<ImageView>(R.id.ivChangeData)!!)
                    changeData(mItemData?.title!!)
                }
            })
        }

        override fun bindData(data: Any?) {
            // A null may be bound, but a later click needs a non-null title or the !! in the
            // listener throws.
            mItemData = data as TitleData?
        }
    }

    /**
     * The viewType decides the tracking events and the source label sent to the next detail
     * screen. The default 0 matches neither branch and sends an empty label.
     */
    inner class DataVH(v: View, val viewType: Int = 0) : BaseVH(v), View.OnClickListener {
        var mItemData: Books.Book? = null

        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            var fromLabel: String = ""
            // Similar books (type 7) log two events and pass shuJiaPosition; guess-like books
            // (type 4) log one event and pass historyPosition.
            if (viewType == similarBookType()) {
                XsApp.getInstance().trackEventWithLabel("书籍详情页", "大家都在看点击")
                fromLabel = ScrollListenerUtils.shuJiaPosition
                val classifyName: String =
                    if (mItemData?.category_category == 1) "男生" else "女生"
                XsApp.getInstance().trackEventWithLabel(
                    classifyName + "-女生-大家都在看书籍", "${mItemData?.book_name}-${mItemData?.book_id}"
                )
            } else if (viewType == allLookBookType()) {
                XsApp.getInstance().trackEventWithLabel("书籍详情页", "猜你喜欢点击")
                fromLabel = ScrollListenerUtils.historyPosition
            }
            // A click before any book is bound opens book id 0.
            BookDetailActivity.launcher.start(mContext as Activity, mItemData?.book_id ?: 0, fromLabel)
        }

        override fun bindData(data: Any?) {
            if (data == null) return

            mItemData = data as Books.Book
            ImageLoader.loadImage(itemView.findViewById(R.id.iv_short_icon), mItemData?.book_cover)
            itemView.findViewById<TextView>(R.id.tv_short_book_name)!!.text = mItemData?.book_name
            itemView.findViewById<TextView>(R.id.tv_short_author)!!.text = mItemData?.author_name
            FunUtils.setBookImgState(itemView.findViewById(R.id.img_tag_free), mItemData?.pay_type)
        }
    }

    /**
     * containerView must be non-null, because the !! passes it to ViewHolder. LayoutContainer lets
     * the Kotlin Android extensions cache view lookups on it.
     */
    open inner class BaseVH(override val containerView: View?) : RecyclerView.ViewHolder(containerView!!), LayoutContainer {
        open fun bindData(data: Any?) {}
    }

    /**
     * The write button opens the comment sheet. A logged-out user is sent to login without the
     * toast that NoCommentVH shows.
     */
    inner class HotCommentTitleVH(v: View?) : BaseVH(v) {
        init {
            itemView.findViewById<View>(R.id.mWriteCommentStubView)!!.setOnClickListener {
                if (!UserManager.isLogin()) {
                    LoginActivity.navigator.start(mContext as Activity)
                    return@setOnClickListener
                }
                CommentBottomDialog(bookId, mContext).show()
            }
        }

        override fun bindData(data: Any?) {
            if (data !is TitleData) return
            itemView.findViewById<TextView>(R.id.mCommentTitleNameTv)!!.text = data.title
            // All three write-button views are shown or hidden together, so the clickable stub
            // never stays live while its icon and text are hidden.
            if (showWriteBtnOnTitle()) {
                itemView.findViewById<ImageView>(R.id.mWriteCommentIv)!!.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.mWriteCommentTv)!!.visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.mWriteCommentStubView)!!.visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.mWriteCommentIv)!!.visibility = View.GONE
                itemView.findViewById<TextView>(R.id.mWriteCommentTv)!!.visibility = View.GONE
                itemView.findViewById<View>(R.id.mWriteCommentStubView)!!.visibility = View.GONE
            }
        }
    }

    /**
     * Subclasses return false to hide the write button on the hot-comment title.
     */
    open protected fun showWriteBtnOnTitle() = true

    /**
     * Shares the write-button behaviour of HotCommentTitleVH, but binding only sets the title text
     * and leaves button visibility to the layout.
     */
    inner class NewCommentTitleVH(v: View?) : BaseVH(v) {
        init {
            itemView.findViewById<View>(R.id.mWriteCommentStubView)!!.setOnClickListener {
                if (!UserManager.isLogin()) {
                    LoginActivity.navigator.start(mContext as Activity)
                    return@setOnClickListener
                }
                CommentBottomDialog(bookId, mContext).show()
            }
        }

        override fun bindData(data: Any?) {
            if (data !is TitleData) return
            itemView.findViewById<TextView>(R.id.mCommentTitleNameTv)!!.text = data.title
        }
    }

    /**
     * Binds one comment with its avatar, name, text, time, like count, five-star score and nested
     * replies. Clicks handle likes and replies to the comment.
     */
    inner class CommentVH(v: View?) : BaseVH(v), View.OnClickListener {
        private var itemData: Comment? = null

        /**
         * The nested list and its CommentReplyAdapter are created once per holder and reused for
         * every comment bound to it later.
         */
        init {
            itemView.findViewById<RecyclerView>(R.id.mSubCommentsRv)!!.layoutManager =
                    LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            itemView.findViewById<RecyclerView>(R.id.mSubCommentsRv)!!.adapter = CommentReplyAdapter()

            itemView.findViewById<View>(R.id.vPraseRect)!!.setOnClickListener(this)
            v?.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // A like that is already set is ignored. Otherwise the local count and flag change
            // only after the server answers with code 200, and never optimistically.
            if (v == itemView.findViewById<View>(R.id.vPraseRect)) {
                if (itemData?.is_agree() == 1) return
                BookApiClient.getInstance().commentAgree(bookId, itemData?.getId() ?: 0)
                    .subscribe(object : ApiObserver<Base>() {
                        override fun onSuccess(t: Base?) {
                            if (t?.code == 200) {
                                itemData?.let {
                                    it.setAgree_num((it.getAgree_num() ?: 0) + 1)
                                }
                                itemData?.set_agree(1)
                                // This refreshes the outer adapter. The rebind finds the same
                                // comment id, so the replies keep their open or closed state.
                                notifyDataSetChanged()
                            }
                        }
                    })
            } else if (v == itemView) {
                if (!UserManager.isLogin()) {
                    ToastUtils.show("请先登录")
                    LoginActivity.navigator.start(mContext as Activity)
                    return
                }
                val cmtId = itemData?.getId()
                if (cmtId != null) {
                    ReplyCommentDialog(bookId, cmtId, null, itemData?.nickname, mContext).show()
                }
            }
        }

        override fun bindData(data: Any?) {
            if (data !is Comment) {
                return
            }

            // Computed before itemData is replaced: it is true when the same comment is bound
            // again, for example after a like refresh, and false when the recycled holder gets a
            // new comment.
            val sameComment = data.getId() == itemData?.getId()
            itemData = data
            ImageLoader.loadAvatar(itemView.findViewById(R.id.mCommentAvatarIv), data.getAvatar())
            // Only an empty nickname falls back to "书友" followed by the user id.
            itemView.findViewById<TextView>(R.id.mCommentUserNameTv)!!.text = if (data.getNickname()?.length == 0) "书友${data.getUser_id()}" else data.getNickname()
            itemView.findViewById<TextView>(R.id.mCommentContentTv)!!.text = data.getContent()
            itemView.findViewById<TextView>(R.id.mCommentTimeTv)!!.text = data.getCreate_at()
            itemView.findViewById<TextView>(R.id.mCommentUpCountTv)!!.text = (data.getAgree_num() ?: 0).toString()
            // An is_agree of 0 shows the unliked icon in grey, and any other value shows the liked
            // icon in the primary colour.
            if (data.is_agree() == 0) {
                itemView.findViewById<ImageView>(R.id.mCommentUpIv)!!.setImageResource(R.drawable.ic_comment_unlike)
                itemView.findViewById<TextView>(R.id.mCommentUpCountTv)!!.setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.common_h3, mContext.theme))
            } else {
                itemView.findViewById<ImageView>(R.id.mCommentUpIv)!!.setImageResource(R.drawable.ic_comment_like)
                itemView.findViewById<TextView>(R.id.mCommentUpCountTv)!!.setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.colorPrimary, mContext.theme))
            }
            // A missing star value shows five empty stars.
            setScore(data.getStar() ?: 0)
            // The reply list is shown only when there is at least one reply.
            if ((data.getSub()?.size ?: 0) > 0) {
                itemView.findViewById<RecyclerView>(R.id.mSubCommentsRv)!!.visibility = View.VISIBLE
            } else {
                itemView.findViewById<RecyclerView>(R.id.mSubCommentsRv)!!.visibility = View.GONE
            }
            (itemView.findViewById<RecyclerView>(R.id.mSubCommentsRv)!!.adapter as CommentReplyAdapter).setData(data.getSub(), sameComment)
        }

        /**
         * Star n is filled when s is greater than n minus 1. For example, s = 3 fills stars 1 to 3
         * and leaves 4 and 5 empty; s ≤ 0 leaves all empty, and s ≥ 5 fills all five.
         */
        private fun setScore(s: Int) {
            itemView.findViewById<ImageView>(R.id.mCommentStar1Iv)!!.setImageResource(if (s > 0) R.drawable.positive_star else R.drawable.negative_star)
            itemView.findViewById<ImageView>(R.id.mCommentStar2Iv)!!.setImageResource(if (s > 1) R.drawable.positive_star else R.drawable.negative_star)
            itemView.findViewById<ImageView>(R.id.mCommentStar3Iv)!!.setImageResource(if (s > 2) R.drawable.positive_star else R.drawable.negative_star)
            itemView.findViewById<ImageView>(R.id.mCommentStar4Iv)!!.setImageResource(if (s > 3) R.drawable.positive_star else R.drawable.negative_star)
            itemView.findViewById<ImageView>(R.id.mCommentStar5Iv)!!.setImageResource(if (s > 4) R.drawable.positive_star else R.drawable.negative_star)
        }

        /**
         * Footer markers. PackagedFooter means the list is collapsed and offers to expand;
         * SpreadFooter means it is expanded and offers to collapse.
         */
        inner class PackagedFooter
        inner class SpreadFooter

        /**
         * mReplyOriginData keeps every reply, and mReplyData holds what is shown, grouped by type:
         * reply rows first under SUB_DATA, then at most one footer under SUB_FOOTER.
         */
        inner class CommentReplyAdapter : RecyclerView.Adapter<CommentReplyAdapter.BaseReplyVH>() {
            private val SUB_DATA = 1
            private val SUB_FOOTER = 2

            // 全部回复，折叠时只展示前三条
            private var mReplyOriginData: MutableList<SubComment> = ArrayList()
            private val mReplyData = XList()

            /**
             * For example, 5 replies show the first 3 plus a PackagedFooter, which makes 4 rows. 3
             * or fewer replies show them all with no footer.
             */
            private fun packageReply() {
                if (mReplyOriginData.size > 3) {
                    mReplyData.setTypeData(SUB_DATA, mReplyOriginData.subList(0, 3))
                    mReplyData.setTypeData(SUB_FOOTER, PackagedFooter())
                } else {
                    mReplyData.setTypeData(SUB_DATA, mReplyOriginData)
                    mReplyData.removeType(SUB_FOOTER)
                }
            }

            /**
             * Shows every reply. The SpreadFooter is added only when there are more than three
             * replies, since shorter lists never need collapsing.
             */
            private fun spreadReply() {
                mReplyData.setTypeData(SUB_DATA, mReplyOriginData)
                if (mReplyOriginData.size > 3) {
                    mReplyData.setTypeData(SUB_FOOTER, SpreadFooter())
                } else {
                    mReplyData.removeType(SUB_FOOTER)
                }
            }

            /**
             * The list counts as collapsed unless the stored footer is a SpreadFooter, so having
             * no footer at all also returns true.
             */
            private fun isPackageReply(): Boolean {
                val footer = mReplyData.getTypeData(SUB_FOOTER)
                return footer?.size == 0 || footer?.get(0) !is SpreadFooter
            }

            /**
             * Copies the replies so that later changes to the caller's list do not reach the shown
             * rows.
             */
            fun setData(list: List<SubComment>?, keepState: Boolean) {
                mReplyOriginData.clear()
                list?.let { mReplyOriginData.addAll(it) }

                // keepState keeps the current mode; otherwise a newly bound comment always starts
                // collapsed.
                if (keepState) {
                    if (isPackageReply()) packageReply() else spreadReply()
                } else {
                    packageReply()
                }

                notifyDataSetChanged()
            }

            override fun getItemCount(): Int {
                return mReplyData.getCount()
            }

            override fun getItemViewType(position: Int): Int {
                return mReplyData.getItemType(position)
            }

            /**
             * Every type other than SUB_DATA is built as the footer.
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseReplyVH {
                return when (viewType) {
                    SUB_DATA -> ReplyCommentVH(mLayoutInflater.inflate(R.layout.item_reply_comment, parent, false))
                    else -> ReplyCommentFooterVH(mLayoutInflater.inflate(R.layout.item_reply_comment_footer, parent, false))
                }
            }

            override fun onBindViewHolder(holder: BaseReplyVH, position: Int) {
                holder.bindData(mReplyData.getItem(position))
            }

            /**
             * Same contract as BaseVH: containerView must be non-null.
             */
            open inner class BaseReplyVH(override val containerView: View?) : RecyclerView.ViewHolder(containerView!!), LayoutContainer {
                open fun bindData(data: Any?) {

                }
            }

            // 展开回复和折叠回复
            inner class ReplyCommentFooterVH(var footerView: View?) : BaseReplyVH(footerView), View.OnClickListener {
                private var footerData: Any? = null

                init {
                    footerView?.setOnClickListener(this)
                }

                /**
                 * Switches the mode named by the footer bound here: PackagedFooter expands and
                 * SpreadFooter collapses.
                 */
                override fun onClick(v: View?) {
                    if (footerData is PackagedFooter) {
                        spreadReply()
                    } else {
                        packageReply()
                    }
                    // This refreshes only the nested reply list, not the outer comment list.
                    notifyDataSetChanged()
                }

                /**
                 * The footer layout root is used as a TextView, and its label follows the footer
                 * marker.
                 */
                override fun bindData(data: Any?) {
                    this.footerData = data
                    (this.footerView as TextView?)?.text = if (data is PackagedFooter) "展开剩余回复" else "折叠回复"
                }
            }

            /**
             * A click replies to this reply's author under the parent comment that the enclosing
             * CommentVH holds.
             */
            inner class ReplyCommentVH(v: View?) : BaseReplyVH(v), View.OnClickListener {
                private var mReplyItemData: SubComment? = null

                init {
                    v?.setOnClickListener(this)
                }

                override fun onClick(v: View?) {
                    if (!UserManager.isLogin()) {
                        ToastUtils.show("请先登录")
                        LoginActivity.navigator.start(mContext as Activity)
                        return
                    }
                    if (mReplyItemData != null) {
                        // Passes the parent comment's id with the reply author's user id and
                        // nickname, so the new reply is addressed to that user.
                        ReplyCommentDialog(
                            bookId,
                            itemData?.getId(),
                            mReplyItemData?.getUser_id(),
                            mReplyItemData?.getNickname(),
                            mContext
                        ).show()
                    }
                }

                override fun bindData(data: Any?) {
                    if (data !is SubComment) {
                        return
                    }
                    mReplyItemData = data
                    // Builds "nick回复be：content", or "nick：content" when there is no be_nickname.
                    // For example, "A", "B" and "hi" give "A回复B：hi".
                    val replyNickName = SpannableString(
                        data.getNickname() + (if (TextUtils.isEmpty(data.getBe_nickname())) "" else "回复" + data.getBe_nickname()) + "：" + data.getContent()
                    )
                    // Any exception while adding the spans is dropped, so the text is still shown,
                    // possibly without colour.
                    try {
                        val nickNameForegroundColorSpan = ForegroundColorSpan(
                            ResourcesCompat.getColor(
                                mContext.resources,
                                R.color.common_h3,
                                mContext.theme
                            )
                        )
                        val beNickNameForegroundColorSpan = ForegroundColorSpan(
                            ResourcesCompat.getColor(
                                mContext.resources,
                                R.color.common_h3,
                                mContext.theme
                            )
                        )
                        // In the "A回复B：hi" example, A gets the span 0 to 1.
                        val nickNameLength = data.getNickname()?.length ?: 0
                        if (nickNameLength > 0) {
                            replyNickName.setSpan(
                                nickNameForegroundColorSpan,
                                0,
                                nickNameLength,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        // B gets the span from 1 + 2 = 3 to 3 + 1 = 4. Both spans use the same
                        // common_h3 colour.
                        val beReplyLength = data.getBe_nickname()?.length ?: 0
                        if (beReplyLength > 0) {
                            // 跳过“回复”两个字
                            replyNickName.setSpan(
                                beNickNameForegroundColorSpan,
                                nickNameLength + 2,
                                nickNameLength + 2 + beReplyLength,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    } catch (e: Exception) {

                    }
                    (this.itemView as TextView?)?.text = replyNickName
                }
            }
        }
    }
}
