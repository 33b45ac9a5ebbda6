/*
 * Template for ViewPager page animations. transformPage first resets the page to neutral rotation,
 * scale, pivot, translation and alpha, then lets the subclass apply its effect, then runs an
 * optional extra step. Subclasses adjust the reset through the isFixedPosition and isFadeEnabled
 * hooks.
 */
package com.zalratec.hailiangxs.commonViews.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * <p>自定义viewPager的动画展示</p>
 */

public abstract class ABaseTransformer implements ViewPager.PageTransformer {

	/** 真正的动画处理在这个方法中 */
	protected abstract void transformContent(View view, float position);

	@Override
	public void transformPage(View view, float position) {
		// The reset runs first so values set at an earlier scroll position never carry over.
		resetPage(view, position);
		transformContent(view, position);
		transformExtra(view, position);
	}

	/** 重置View的初始属性 */
	protected void resetPage(View view, float position) {
		final float width = view.getWidth();

		// 重置回view的初始属性
		view.setRotationX(0);
		view.setRotationY(0);
		view.setRotation(0);
		view.setScaleX(1);
		view.setScaleY(1);
		view.setPivotX(0);
		view.setPivotY(0);
		view.setTranslationY(0);
		// When not fixed, the offset cancels the pager's scroll and keeps the page over the
		// viewport; for example, width 1080 at position 0.5 gives -540. When fixed, the page
		// scrolls normally.
		view.setTranslationX(isFixedPosition() ? 0f : -width * position);

		if (isFadeEnabled()) {
			// Only pages strictly between -1 and 1 stay opaque; at exactly -1 or 1 the page is
			// hidden.
			view.setAlpha(!(position <= -1f || position >= 1f) ? 1 : 0);
		} else {
			view.setAlpha(1);
		}
	}

	/** 是否静止不动 */
	protected boolean isFixedPosition() {
		return false;
	}

	/** 是否在页面移出可见范围时将其设为透明 */
	protected boolean isFadeEnabled() {
		return true;
	}

	/** 在 transformContent 之后调用的额外处理，默认不做任何事 */
	protected void transformExtra(View view, float position) {
	}

	protected final static float max(float a, float b) {
		return a < b ? b : a;
	}

}
