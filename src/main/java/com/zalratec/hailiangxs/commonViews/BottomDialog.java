/*
 * Bottom sheet dialog built from a layout resource and an array of clickable view ids. The
 * constructor only stores them. onCreate inflates the layout, pins the window to the bottom at
 * full width and makes the dialog itself the click listener of each id. onClick then passes the
 * dialog and the clicked view to the menu listener. The listener is read at click time, so it can
 * be set before or after show.
 */
package com.zalratec.hailiangxs.commonViews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalratec.hailiangxs.R;

/**
 * <p>底部弹出菜单</p>
 * Shows the given layout at the bottom at full width; a click on any of the given ids goes to
 * the listener with the clicked view.
 */
public class BottomDialog extends Dialog implements View.OnClickListener {

    private final int mLayoutResId;
    private final int[] mClickIds;
    private OnBottomMenuItemClickListener mListener;

    public BottomDialog(Context context, int layoutResId, int[] clickIds) {
        super(context, R.style.dialog);
        mLayoutResId = layoutResId;
        mClickIds = clickIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutResId);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_menu_animation);
        // The width is changed on the window's own attributes and written back, so that the sheet
        // spans the screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        // Every id must exist in the content layout, because findViewById's result is used without
        // a check.
        for (int id : mClickIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnBottomMenuItemClickListener(OnBottomMenuItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks are ignored and the dialog stays open.
        if (mListener != null) {
            mListener.onBottomMenuItemClick(this, view);
        }
    }

    public interface OnBottomMenuItemClickListener {
        void onBottomMenuItemClick(BottomDialog dialog, View view);
    }
}
