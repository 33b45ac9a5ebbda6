/*
 * Rotates each page about its outer vertical edge by 90 degrees per unit of position, so -0.5
 * gives -45; pages scroll normally because isFixedPosition returns true.
 */
package com.zalratec.hailiangxs.commonViews.transformer;

import android.view.View;

/**
 * <p>立体翻转</p>
 */

public class CubeOutTransformer extends ABaseTransformer {

	@Override
	protected void transformContent(View view, float position) {
		view.setPivotX(position < 0f ? view.getWidth() : 0f);
		view.setPivotY(view.getHeight() * 0.5f);
		view.setRotationY(90f * position);
	}

	@Override
	public boolean isFixedPosition() {
		return true;
	}

}
