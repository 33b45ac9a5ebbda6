/*
 * Runs a delegate transformer before the subclass's own transform on each page, so two effects can
 * be layered. The delegate starts as the shared near-identity transformer.
 */
package com.zalratec.hailiangxs.commonViews.transformer;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * <p>自定义viewPager的动画展示</p>
 */

public abstract class BasePageTransformer implements
		ViewPager.PageTransformer {
	public static final float HALF = 0.5f;
	protected ViewPager.PageTransformer delegate = NonPageTransformer.NONE;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void transformPage(View view, float position) {
		// A null delegate is skipped, and only applyTransform runs.
		if (delegate != null) {
			delegate.transformPage(view, position);
		}
		applyTransform(view, position);
	}

	protected abstract void applyTransform(View view, float position);
}
