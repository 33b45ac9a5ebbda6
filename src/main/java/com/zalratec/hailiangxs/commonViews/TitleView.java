/*
 * Page title bar that inflates its layout into itself vertically and keeps references to the back
 * icon, title, right button and divider. The setters change only those child views. Back and right
 * clicks go through small listener interfaces, and a null listener turns a click into a no-op.
 */
package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.hailiangxs.R;

/**
 * <p>页面标题栏：左侧返回，中间标题，右侧按钮，底部分割线</p>
 * The title comes from android:text on the tag or from setTitle; the right button shows once a
 * right listener is set.
 */
public class TitleView extends LinearLayout {

    private ImageView mLeftIv;
    private TextView mContentTv;
    private TextView mRightTv;
    private View mLineView;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout is attached to this view, which is why findViewById on it finds the children.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        mLeftIv = findViewById(R.id.iv_title_left);
        mContentTv = findViewById(R.id.tv_title_content);
        mRightTv = findViewById(R.id.tv_title_right);
        mLineView = findViewById(R.id.v_title_line);

        // Reads android:text from the tag; with no such attribute getText returns null and the
        // title is empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mContentTv.setText(a.getText(0));
        // The TypedArray must be recycled after reading.
        a.recycle();
    }

    /**
     * 标题文字控件
     */
    public TextView getContentView() {
        // Exposes the title TextView so callers can restyle it directly.
        return mContentTv;
    }

    public void setTitle(String title) {
        mContentTv.setText(title);
    }

    public void setLeftSrc(@DrawableRes int resId) {
        mLeftIv.setImageResource(resId);
    }

    public void setRightVisible(boolean visible) {
        // GONE also frees the button's space, unlike INVISIBLE.
        mRightTv.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShowLine(boolean show) {
        mLineView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnClickLeftListener(final OnClickLeftListener listener) {
        // A null listener still takes the click but does nothing.
        mLeftIv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    public void setOnClickRightListener(final OnClickRightListener listener) {
        // The button becomes visible even when the given listener is null.
        mRightTv.setVisibility(VISIBLE);
        mRightTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    public interface OnClickLeftListener {
        void onClick();
    }

    public interface OnClickRightListener {
        void onClick();
    }
}
