/*
 * Keeps the theme ids in its own list along with one selected id. Each bind paints the swatch
 * through ThemeHelper.setReaderTheme and shows the check only where the id equals the selection. A
 * tap only hands the id to the listener. The check moves only when the caller calls
 * setSelectedTheme.
 */
package com.zalratec.hailiangxs.page.read

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.ThemeHelper

/**
 * The row of reading themes under the reader's settings: one swatch per theme, the chosen one
 * marked. Theme 5 is the custom colour.
 */
class ThemeAdapter(context: Context) : RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val themes = mutableListOf<Int>()
    /**
     * Starts at 0, so theme 0, if listed, shows the check until setSelectedTheme runs.
     */
    private var selectedTheme = 0
    private var themeClickListener: ((Int) -> Unit)? = null

    fun setThemes(list: List<Int>) {
        themes.clear()
        themes.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Redraws every row, because both the old checked row and the new one change.
     */
    fun setSelectedTheme(theme: Int) {
        selectedTheme = theme
        notifyDataSetChanged()
    }

    fun setOnThemeClickListener(l: (Int) -> Unit) {
        themeClickListener = l
    }

    override fun getItemCount(): Int {
        return themes.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        return ThemeViewHolder(inflater.inflate(R.layout.item_read_theme, parent, false))
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        val theme = themes[position]
        ThemeHelper.setReaderTheme(holder.themeView, theme, false)
        // Matching is by id, not by position. For the list [1, 5, 1] with selection 1, both rows
        // of 1 show the check.
        holder.checkView.visibility = if (theme == selectedTheme) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { themeClickListener?.invoke(theme) }
    }

    class ThemeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val themeView: ImageView = view.findViewById(R.id.iv_theme)
        val checkView: ImageView = view.findViewById(R.id.iv_theme_check)
    }
}
