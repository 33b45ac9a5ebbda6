package com.zalratec.hailiangxs.page.read.catalog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import com.zalratec.hailiangxs.R

/**
 * Side panel over the reading screen listing the book's chapters; a tap on a chapter goes to the
 * listener set on the catalog view.
 */
class CatalogDialog(private val activity: Activity) : Dialog(activity) {
    /**
     * The adapter exists before the dialog is shown, so data, current chapter and listener can be
     * set first.
     */
    private val mCatalogAdapter = CatalogAdapter(activity, this)
    private var mLayoutManager: LinearLayoutManager? = null

    /**
     * The chapter list; it takes the data, the current chapter and the click listener.
     */
    fun getCatalogView(): CatalogAdapter {
        return mCatalogAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requesting the feature and clearing the background come before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_read_catalog)
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        // The panel takes 85% of the width at full height from the left edge.
        window!!.setLayout((dm.widthPixels * 0.85).toInt(), dm.heightPixels)
        window!!.setGravity(Gravity.TOP or Gravity.LEFT)
        mLayoutManager = LinearLayoutManager(activity)
        val rv = findViewById<RecyclerView>(R.id.rv_catalog)
        rv.layoutManager = mLayoutManager
        rv.adapter = mCatalogAdapter
    }

    /**
     * Scrolls the list to the current chapter's row.
     */
    fun setCurrentChapter(chapter: Int) {
        mCatalogAdapter.setCurrentChapter(chapter)
        // A negative position falls back to the first row. Before the first show there is no
        // layout manager, so showCatalog scrolls again.
        mLayoutManager?.scrollToPositionWithOffset(Math.max(mCatalogAdapter.currentPosition, 0), 0)
    }

    /**
     * Shows the panel with the book's name on top, at the current chapter.
     */
    fun showCatalog(bookName: String) {
        // show() runs first so onCreate has set the content; before that the title view cannot be
        // found.
        show()
        findViewById<TextView>(R.id.tv_catalog_title).text = bookName
        mLayoutManager?.scrollToPositionWithOffset(Math.max(mCatalogAdapter.currentPosition, 0), 0)
    }
}
