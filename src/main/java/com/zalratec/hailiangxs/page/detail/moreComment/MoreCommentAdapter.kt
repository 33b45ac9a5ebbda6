/*
 * Lays out book comments as one RecyclerView list of four keyed sections: hot title, hot comments,
 * new title and new comments, put into the base class's mData in that order. The activity fills
 * the comment sections through the set and append methods, each followed by a full
 * notifyDataSetChanged. It also reads getLastCommentId to page the new section. Row types come
 * from mData and choose the holder layout.
 */
package com.zalratec.hailiangxs.page.detail.moreComment

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Comment
import com.zalratec.hailiangxs.page.detail.BaseCommentAdapter

class MoreCommentAdapter(mContext: Context, bookId: Int, mRv: RecyclerView)
    : BaseCommentAdapter(mContext, bookId, mRv) {

    init {
        mData.put(TYPE_HOT_TITLE, TitleData("最热书评"))
        // Comment sections start as null until the first response fills them.
        mData.put(TYPE_HOT_COMMENT, null)

        mData.put(TYPE_NEW_TITLE, TitleData("最新书评"))
        mData.put(TYPE_NEW_COMMENT, null)

        // A one-column grid gives every row the full width.
        val lm = GridLayoutManager(mContext, 1)
        mRv.layoutManager = lm
    }

    fun appendNewComments(list: List<Comment>?) {
        // Adds to the existing new-comment rows instead of replacing them, so each load-more page
        // extends the list.
        mData.append(TYPE_NEW_COMMENT, list)
        notifyDataSetChanged()
    }

    fun setHotComments(list: List<Comment>?) {
        mData.put(TYPE_HOT_COMMENT, list)
        notifyDataSetChanged()
    }

    fun setNewComments(list: List<Comment>?) {
        mData.put(TYPE_NEW_COMMENT, list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mData.size()
    }

    override fun getItemViewType(position: Int): Int {
        return mData.getItemType(position)
    }

    // id of the last item, used as the paging cursor for new comments
    fun getLastCommentId() : Int? {
        return when (mData.size() > 0) {
            // The new-comment section is the final one in mData; while it holds no comments the
            // last row is its title, and the cursor is 0 as for an empty list.
            true -> (mData.getItem(mData.size() - 1) as? Comment)?.id ?: 0
            false -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVH {
        return when (viewType) {
            TYPE_HOT_TITLE -> HotCommentTitleVH(mLayoutInflater.inflate(R.layout.view_comment_title, parent, false))

            TYPE_NEW_TITLE -> NewCommentTitleVH(mLayoutInflater.inflate(R.layout.view_comment_title, parent, false))

            TYPE_HOT_COMMENT, TYPE_NEW_COMMENT ->  CommentVH(mLayoutInflater.inflate(R.layout.item_comment, parent, false))

            else -> HeaderVH(mLayoutInflater.inflate(R.layout.view_detail_footer, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseVH, position: Int) {
        holder.bindData(mData.getItem(position))
    }

    /**
     * Section titles in this list show no write button.
     */
    override fun showWriteBtnOnTitle(): Boolean {
        return false
    }
}
