/*
 * Lists the websites as rows named 来源1, 来源2 and so on, by position rather than by any field of the
 * entry. A tap hands that row's entry to the listener.
 */
package com.zalratec.hailiangxs.page.read.transcode

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Xpath

/**
 * The other websites a chapter can be read from, in the error report dialog; a tap hands the chosen
 * one back.
 */
class ReportWrongAdapter(context: Context) : RecyclerView.Adapter<ReportWrongAdapter.WebsiteViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val websites = mutableListOf<Xpath>()
    private var websiteSelected: ((Xpath?) -> Unit)? = null

    /**
     * Replaces any earlier listener. With none set, taps do nothing.
     */
    fun setOnWebsiteSelected(l: (Xpath?) -> Unit) {
        websiteSelected = l
    }

    override fun getItemCount(): Int {
        return websites.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebsiteViewHolder {
        return WebsiteViewHolder(inflater.inflate(R.layout.item_report_website, parent, false))
    }

    override fun onBindViewHolder(holder: WebsiteViewHolder, position: Int) {
        // Position 0 shows 来源1, because the label is position + 1.
        holder.nameView.text = "来源" + (position + 1)
        holder.itemView.setOnClickListener { websiteSelected?.invoke(websites[position]) }
    }

    class WebsiteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.tv_website)
    }
}
