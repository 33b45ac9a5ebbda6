/*
 * SwipeRefreshLayout whose pull-down gesture calls onRefresh. It also watches any RecyclerView
 * child for a downward scroll that reaches the end and then calls onLoadMore. mLoading blocks
 * further load-more calls until stopLoading. Callers must call stopLoading after each refresh or
 * load finishes, or no further load-more is requested.
 */
package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * <p>下拉刷新、上拉加载</p>
 * Wraps one RecyclerView: pulling down asks for a refresh, scrolling to its end asks for more.
 * Either request stays open until stopLoading.
 */
public class RefreshLoadLayout extends SwipeRefreshLayout {

    private OnRefreshLoadListener mListener;
    /**
     * True from the moment onLoadMore is called until stopLoading resets it.
     */
    private boolean mLoading = false;

    public RefreshLoadLayout(Context context) {
        this(context, null);
    }

    public RefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pull-down refresh goes straight to the listener; a missing listener leaves the
        // spinner running.
        setOnRefreshListener(() -> {
            if (mListener != null) {
                mListener.onRefresh();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Scroll listeners are attached once the layout has been inflated, so only RecyclerView
        // children present in that inflated layout are watched.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Only a scroll downwards that reaches the end asks for more, once per
                        // request.
                        if (dy > 0 && !recyclerView.canScrollVertically(1) && !mLoading && !isRefreshing()) {
                            mLoading = true;
                            if (mListener != null) {
                                mListener.onLoadMore();
                            }
                        }
                    }
                });
            }
        }
    }

    public void setRefreshLoadListener(OnRefreshLoadListener listener) {
        mListener = listener;
    }

    /**
     * Ends either kind of request: it hides the refresh spinner and lets the next scroll to the
     * end load again.
     */
    public void stopLoading() {
        setRefreshing(false);
        mLoading = false;
    }

    public interface OnRefreshLoadListener {
        void onLoadMore();

        void onRefresh();
    }
}
