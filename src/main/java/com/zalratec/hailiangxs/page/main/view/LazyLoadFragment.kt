package com.zalratec.hailiangxs.page.main.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A pager page that loads when it is shown. Once the view exists, initView runs, then lazyLoad each
 * time the page becomes visible and stopLoad each time it stops being visible (or its view goes),
 * so the two always alternate.
 */
abstract class LazyLoadFragment : Fragment() {

    private var isInit = false
    private var isLoad = false

    abstract fun setContentView(): Int

    abstract fun initView()

    abstract fun lazyLoad()

    open fun stopLoad() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setContentView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isInit = true
        initView()
        isCanLoadData()
    }

    /**
     * The hint can arrive before the view exists; isCanLoadData then waits for onViewCreated.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isCanLoadData()
    }

    private fun isCanLoadData() {
        // Before onViewCreated or after onDestroyView no load or stop runs.
        if (!isInit) return
        if (userVisibleHint) {
            // isLoad keeps lazyLoad from running twice while the page stays visible.
            if (!isLoad) {
                isLoad = true
                lazyLoad()
            }
        } else if (isLoad) {
            isLoad = false
            stopLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (isLoad) {
            isLoad = false
            stopLoad()
        }
        // A later view creation runs initView again and loads again if the page is visible.
        isInit = false
    }
}
