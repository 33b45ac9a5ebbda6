package com.zalratec.hailiangxs.page.search.flowlayout

import android.view.View

/**
 * Supplies the tag views of a TagFlowLayout. A null list shows no tags.
 */
abstract class TagAdapter<T>(datas: List<T>?) {

    private val mTagDatas: List<T> = datas ?: ArrayList()

    fun getCount(): Int = mTagDatas.size

    abstract fun getView(parent: FlowLayout, position: Int, t: T): View

    /** Builds the view of one position with its own item; used by TagFlowLayout. */
    internal fun getViewAt(parent: FlowLayout, position: Int): View = getView(parent, position, mTagDatas[position])
}
