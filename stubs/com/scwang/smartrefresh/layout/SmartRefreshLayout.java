// Replaces com.scwang.smartrefresh.layout.SmartRefreshLayout of SmartRefreshLayout 1.x.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Wraps one scrolling child (its first child). Pulling the child down past its top starts a
 * refresh; pulling it up past its end, or scrolling to its end while auto load-more is on, starts
 * a load-more. Each runs its listener once and lasts until the matching finish call.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    private boolean enableLoadMore = true;
    private boolean autoLoadMore = true;
    private boolean noMoreData;
    private boolean pureScrollMode;

    private final int touchSlop;
    private final int triggerDistance;
    private float lastDownY;
    private boolean dragging;
    private boolean pullingDown;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = getContent();
            if (autoLoadMore && canLoadMore() && content != null
                    && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    // ---- listeners

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    // ---- state

    public void finishRefresh() {
        // Drops to idle at once; the library closes the header with an animation, after a short
        // delay, before it goes idle.
        if (state == REFRESHING) state = IDLE;
    }

    public void finishLoadMore() {
        if (state == LOADING) state = IDLE;
    }

    /** Ends the load-more and allows no more until setNoMoreData(false). */
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /** Starts a refresh as if pulled; false when one cannot start now. */
    public boolean autoRefresh() {
        if (!canRefresh()) return false;
        // The listener runs at once, inside this call; the library first animates the header open
        // and only then calls onRefresh.
        startRefresh();
        return true;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** Whether reaching the end of the content starts a load-more without a pull. */
    public void setEnableAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
    }

    /** While on, neither refresh nor load-more starts. */
    public void setEnablePureScrollMode(boolean enabled) {
        // Here this also stops every pull; in the library pure scroll mode still lets the content
        // be dragged past its ends and spring back.
        pureScrollMode = enabled;
    }

    private boolean canRefresh() {
        return state == IDLE && !pureScrollMode && refreshListener != null;
    }

    private boolean canLoadMore() {
        return state == IDLE && !pureScrollMode && enableLoadMore && !noMoreData && loadMoreListener != null;
    }

    private void startRefresh() {
        state = REFRESHING;
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = LOADING;
        loadMoreListener.onLoadMore(this);
    }

    private View getContent() {
        // Always child 0; the library picks the content from up to three children, keeping a
        // header and a footer apart.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    // ---- dragging

    /** Starts a drag once the finger has moved past the slop in a direction the content cannot scroll. */
    private void checkDragStart(float y) {
        View content = getContent();
        float dy = y - lastDownY;
        if (dragging || content == null || Math.abs(dy) <= touchSlop) return;
        if (dy > 0 && canRefresh() && !content.canScrollVertically(-1)) {
            dragging = true;
            pullingDown = true;
        } else if (dy < 0 && canLoadMore() && !content.canScrollVertically(1)) {
            dragging = true;
            pullingDown = false;
        }
        if (dragging) lastDownY = y;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY());
                if (dragging && content != null) {
                    float offset = (ev.getY() - lastDownY) / 2;
                    content.setTranslationY(pullingDown ? Math.max(0, offset) : Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && content != null) {
                    float offset = content.getTranslationY();
                    // The content springs back even when a refresh or load-more starts, so nothing
                    // stays shown; the library holds its header or footer open until the finish
                    // call.
                    content.animate().translationY(0).setDuration(200).start();
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (pullingDown && offset >= triggerDistance && canRefresh()) {
                            startRefresh();
                        } else if (!pullingDown && -offset >= triggerDistance && canLoadMore()) {
                            startLoadMore();
                        }
                    }
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    // ---- layout: children stacked as in a FrameLayout, the content first

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        maxWidth = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Every child is placed at the top-left; the library lays a header above the content
            // and a footer below it, out of view.
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
