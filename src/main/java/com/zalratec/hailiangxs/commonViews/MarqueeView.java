/*
 * Vertical notice ticker built on ViewFlipper. startWithList replaces the children with one
 * single-line TextView per string and flips every INTERVAL ms when there are two or more. Each
 * TextView's click handler captures its own index, so the click listener gets the position and the
 * view. notifyShow is called only when the out animation starts and when the show listener is set.
 * It reports getDisplayedChild, which is already the incoming line when the out animation starts.
 */
package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalratec.hailiangxs.R;

import java.util.List;

/**
 * <p>上下滚动的公告栏</p>
 * Shows one line of the list at a time and flips to the next every few seconds. The item-show
 * listener hears every line as it comes into view; the line showing when it is set counts too.
 */
public class MarqueeView extends ViewFlipper {

    /**
     * Flip interval in milliseconds, so 3000 is one line every three seconds.
     */
    private static final int INTERVAL = 3000;

    private OnItemClickListener mItemClickListener;
    private OnItemShowListener mItemShowListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_up));
        Animation out = AnimationUtils.loadAnimation(context, R.anim.slide_out_up);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The incoming line starts its animation together with the outgoing one.
                notifyShow();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        setOutAnimation(out);
    }

    public void startWithList(List<String> list) {
        // Flipping is stopped and old lines removed first, so a new list starts again from its
        // first line.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // The index is copied into a final local so each click handler keeps its own position.
            final int position = i;
            final TextView tv = new TextView(getContext());
            tv.setText(list.get(i));
            tv.setSingleLine(true);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(getResources().getColor(R.color._666666));
            tv.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, tv);
                }
            });
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A single line stays still and an empty list shows nothing, because flipping starts only
        // from two lines.
        if (list.size() > 1) {
            startFlipping();
        }
    }

    private void notifyShow() {
        // With no children, such as before startWithList or after an empty list, nothing is
        // reported.
        if (mItemShowListener != null && getChildCount() > 0) {
            mItemShowListener.onItemShow(getDisplayedChild());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemShowListener(OnItemShowListener listener) {
        mItemShowListener = listener;
        // Reports the line already on screen at once, so it is not missed until the next flip.
        notifyShow();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    public interface OnItemShowListener {
        void onItemShow(int position);
    }
}
