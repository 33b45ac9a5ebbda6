package com.zalratec.hailiangxs.page.read.view.readview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.zalratec.hailiangxs.bean.BookBean;
import com.zalratec.hailiangxs.page.read.source.PageSource;

/**
 * Scrolling: the pages stand one under the other and follow the finger up and down, with a fling
 * at the end of a drag. A tap in the middle raises onCenterClick.
 */
public class FlowReadView extends BaseReadView {

    /**
     * Top of the current page on the screen, from 0 down to -screenHeight; the next page follows
     * right under it.
     */
    private float flowOffset = 0;
    private float lastY;
    private int lastFlingY;
    private boolean moved = false;
    private VelocityTracker velocityTracker;

    public FlowReadView(Context context, BookBean bookBean, PageSource pageSource) {
        super(context, bookBean, pageSource);
    }

    @Override
    protected boolean isPageMode() {
        return false;
    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        // While intercepted or locked, every event is consumed, but only the down is reported to
        // the listener.
        if (isTouchIntercepted() || this.touchLocked) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (isTouchIntercepted()) {
                    listener.onInterceptedTouchDown();
                } else {
                    listener.onLockedTouchDown();
                }
            }
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                downX = event.getX();
                downY = event.getY();
                lastY = downY;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A vertical move under 30 px keeps the gesture a tap, so a slight wobble cannot
                // scroll.
                if (!moved && Math.abs(event.getY() - downY) < 30.0f) {
                    break;
                }
                if (!moved) {
                    moved = true;
                    // Reported once per drag, by the direction of the first move past the
                    // threshold: upward means the next page.
                    listener.onFlip(event.getY() < downY);
                }
                scrollPages(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    velocityTracker.computeCurrentVelocity(1000);
                    lastFlingY = 0;
                    // The fling starts at 0 and lastFlingY is reset, because computeScroll feeds
                    // scrollPages only the change since the last frame. It may run up to ten
                    // screens either way.
                    this.scroller.fling(0, 0, 0, (int) velocityTracker.getYVelocity(), 0, 0,
                            -10 * this.screenHeight, 10 * this.screenHeight);
                    this.postInvalidate();
                } else if (downY > this.screenHeight * 0.33 && downY < this.screenHeight * 0.67) {
                    listener.onCenterClick();
                }
                // Recycled on up and cancel; the next event obtains a new tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (this.scroller.computeScrollOffset()) {
            int y = this.scroller.getCurrY();
            scrollPages(y - lastFlingY);
            lastFlingY = y;
        }
    }

    /**
     * Moves the pages by dy; a page scrolled fully out at the top or a gap above the current page
     * moves the page cursor. At the start or the end of the book the pages stop.
     */
    private void scrollPages(float dy) {
        flowOffset += dy;
        while (flowOffset <= -this.screenHeight) {
            if (!pageLoader.hasNextPage()) {
                // Without a next page the loop stops here; the check below then sets the offset to
                // 0.
                flowOffset = -this.screenHeight + 1;
                break;
            }
            pageLoader.movePageCursor(true, null);
            flowOffset += this.screenHeight;
        }
        while (flowOffset > 0) {
            if (!pageLoader.hasPrevPage()) {
                flowOffset = 0;
                break;
            }
            pageLoader.movePageCursor(false, null);
            flowOffset -= this.screenHeight;
        }
        // Nothing can show below the last page, so it cannot be pushed upward.
        if (!pageLoader.hasNextPage() && flowOffset < 0) {
            flowOffset = 0;
        }
        curBitmap = pageLoader.getCurBitmap();
        nextBitmap = pageLoader.getNextBitmap();
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(curBitmap, 0, flowOffset, null);
        if (flowOffset < 0) {
            canvas.drawBitmap(nextBitmap, 0, flowOffset + this.screenHeight, null);
        }
    }
}
