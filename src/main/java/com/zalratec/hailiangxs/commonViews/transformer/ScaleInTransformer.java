/*
 * Shrinks pages as they move off centre, scaling linearly from 1 at position 0 down to the minimum
 * scale at -1 and 1. The horizontal pivot slides from the right edge to the left edge, so a left
 * page shrinks toward its right side and a right page toward its left. The delegate's transform
 * runs first.
 */
package com.zalratec.hailiangxs.commonViews.transformer;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * <p>Scale In Transformer</p>
 */

public class ScaleInTransformer extends BasePageTransformer {
	private static final float DEFAULT_SCALE = 0.85f;

	private float scale = DEFAULT_SCALE;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void applyTransform(View view, float position) {
		int pageWidth = view.getWidth();
		// Integer division, so an odd height such as 101 gives a pivot of 50.
		view.setPivotY(view.getHeight() / 2); // vertical
		view.setPivotX(pageWidth / 2); // horizontal
		if (position < -1f) {
			view.setScaleX(scale);
			view.setScaleY(scale);
			view.setPivotX(pageWidth);
		} else if (position <= 1f) {
			if (position < 0f) {
				// For example, position -0.5 with scale 0.85 gives 0.5*0.15+0.85 = 0.925, and the
				// pivot sits at 0.75 of the width.
				float scaleFactor = (1f + position) * (1f - scale) + scale;
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				view.setPivotX(pageWidth * (0.5f * (1 - position)));
			} else {
				float scaleFactor = (1f - position) * (1f - scale) + scale;
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				view.setPivotX(pageWidth * (0.5f * (1 - position)));
			}
		} else {
			view.setPivotX(0f);
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}

	public ScaleInTransformer() {
	}

	public ScaleInTransformer(float minScale) {
		this(minScale, NonPageTransformer.NONE);
	}

	public ScaleInTransformer(ViewPager.PageTransformer inner) {
		this(DEFAULT_SCALE, inner);
	}

	public ScaleInTransformer(float minScale, ViewPager.PageTransformer inner) {
		// The scale is not range-checked, and a null inner delegate makes transformPage skip the
		// delegate step.
		this.scale = minScale;
		this.delegate = inner;
	}
}
