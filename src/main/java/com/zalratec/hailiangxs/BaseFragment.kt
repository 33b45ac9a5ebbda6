package com.zalratec.hailiangxs

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Base of the plain fragments: inflates getLayoutRes and calls initView once the view exists, so
 * initView can use the synthetic views.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutRes(): Int

    abstract fun initView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment manager adds the view to container itself, so it must not be attached here.
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs every time the view is rebuilt, for example on return from the back stack, so
        // initView has to set everything up again.
        initView()
    }
}
