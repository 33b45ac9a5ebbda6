/*
 * Keeps its own copy of the bookmarks, which setData replaces as a whole. Each row is bound from
 * that copy, and a tap passes the bound bookmark to the listener.
 */
package com.zalratec.hailiangxs.page.read

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.support.BookMarkBean

/**
 * The book's bookmarks in the reader: chapter title and the first line of the marked page; a tap
 * hands the bookmark back.
 */
class BookMarkAdapter(context: Context) : RecyclerView.Adapter<BookMarkAdapter.MarkViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Changes to the list given to setData show only after setData runs again.
     */
    private val marks = mutableListOf<BookMarkBean>()
    private var markClickListener: ((BookMarkBean) -> Unit)? = null

    /**
     * An empty list clears every row. notifyDataSetChanged redraws all rows, not only the changed
     * ones.
     */
    fun setData(list: List<BookMarkBean>) {
        marks.clear()
        marks.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Replaces any earlier listener. Until one is set, taps do nothing.
     */
    fun setOnMarkClickListener(l: (BookMarkBean) -> Unit) {
        markClickListener = l
    }

    override fun getItemCount(): Int {
        return marks.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarkViewHolder {
        return MarkViewHolder(inflater.inflate(R.layout.item_book_mark, parent, false))
    }

    override fun onBindViewHolder(holder: MarkViewHolder, position: Int) {
        val mark = marks[position]
        holder.titleView.text = mark.title
        holder.descView.text = mark.desc
        // Each bind replaces the row's click listener, so a recycled row reports the bookmark it
        // now shows.
        holder.itemView.setOnClickListener { markClickListener?.invoke(mark) }
    }

    class MarkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_mark_title)
        val descView: TextView = view.findViewById(R.id.tv_mark_desc)
    }
}
