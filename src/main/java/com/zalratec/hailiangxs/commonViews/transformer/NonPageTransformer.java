/*
 * Near-identity page transformer that only sets a horizontal scale of 0.999; NONE is the shared
 * instance used as the default delegate.
 */
package com.zalratec.hailiangxs.commonViews.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * <p>几乎不做变换的默认页面变换</p>
 */

public class NonPageTransformer implements ViewPager.PageTransformer {
	public static final ViewPager.PageTransformer NONE = new NonPageTransformer();

	@Override
	public void transformPage(View view, float position) {
		view.setScaleX(0.999f);
	}
}
