package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.zalratec.hailiangxs.R;

import java.util.List;

/**
 * <p>向上翻动的轮播</p>
 * Shows the given views one at a time, moving up to the next every few seconds.
 */
public class UpView extends ViewFlipper {

    /**
     * Milliseconds: each view stays 3 seconds.
     */
    private static final int INTERVAL = 3000;

    public UpView(Context context) {
        this(context, null);
    }

    public UpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_up));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_up));
    }

    /**
     * Replaces the shown views; flipping runs only when there is more than one.
     */
    public void setViews(List<View> views) {
        // Flipping stops before the old views are removed and is restarted only for the new set.
        stopFlipping();
        removeAllViews();
        for (View view : views) {
            // Each view must have no parent yet, or addView throws.
            addView(view);
        }
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
