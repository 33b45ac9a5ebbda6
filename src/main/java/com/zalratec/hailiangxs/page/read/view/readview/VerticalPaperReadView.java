/*
 * Turns pages with a vertical slide: the current page bitmap shifts up or down by offsetY, and the
 * neighbouring page is drawn unmoved in the strip it uncovers, with a thin gradient band along the
 * moving edge. handleTouch sets flipDirection from a drag of more than 30 px up (next) or down
 * (previous), or from a tap in the top or bottom third. startFlipAnimation then runs the scroller,
 * and computeScroll feeds its y into offsetY. Every draw and animation method chooses its branch
 * by comparing the anchor moveY with touchPoint.y, so the two must be set together before a
 * redraw. autoFlipNextPage starts the forward animation without a touch.
 */
package com.zalratec.hailiangxs.page.read.view.readview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

import com.zalratec.hailiangxs.bean.BookBean;
import com.zalratec.hailiangxs.page.read.source.PageSource;

public class VerticalPaperReadView extends BaseReadView {

    /**
     * The anchor is first the down point, then the point where a drag locked its direction. moveY
     * > touchPoint.y means a flip toward the next page.
     */
    protected float moveX;

    protected float moveY;

    //触摸点
    protected PointF touchPoint;

    // 按下时的坐标
    protected float downX;

    protected float downY;

    //偏移量
    protected float offsetX = 0, offsetY = 0;

    //是否移动了
    protected boolean directionLocked = false;

    // 0 什么都不发生；1 需要执行 回调；-1 需要执行 前一页 回调
    protected int flipDirection = 0;
    /**
     * Rebuilt in each drawFoldedPage call and reused as the clip in drawNextPage.
     */
    private Path foldPath;
    /**
     * backShadow sits at the top edge of a page sliding down, and frontShadow at the bottom edge
     * of a page sliding up.
     */
    GradientDrawable backShadow;
    GradientDrawable frontShadow;

    public VerticalPaperReadView(Context context, BookBean bookBean, PageSource pageSource) {
        super(context, bookBean, pageSource);
        // With moveY at 0, touchPoint.y just below it selects the previous-page branch with
        // offsetY 0, which draws only the current page.
        touchPoint = new PointF();
        this.touchPoint.x = 0.01f;
        this.touchPoint.y = 0.01f;

        this.foldPath = new Path();
        int[] colors = new int[]{0xAA666666, 0x00666666};
        backShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        backShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        frontShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        frontShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        // Intercepted or locked gestures are consumed, and only their down event reaches the
        // listener.
        if (isTouchIntercepted()) {
            if (event.getActionMasked()==MotionEvent.ACTION_DOWN){
            listener.onInterceptedTouchDown();
        }
            return true;
        }
        if (this.touchLocked) {
            if (event.getActionMasked()==MotionEvent.ACTION_DOWN){
                listener.onLockedTouchDown();
            }            return true;
        }
        setTouchPoint(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetState();
                downX = event.getX();
                downY = event.getY();
                moveX = downX;
                moveY = downY;
                offsetX = 0;
                offsetY = 0;
                directionLocked = false;
                // Both bitmaps are fetched at down, and nextBitmap is replaced once the direction
                // or tap region is known.
                curBitmap = pageFactory.getCurBitmap();
                nextBitmap = pageFactory.getNextBitmap();
                // A new touch halts any running flip in place.
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                    this.postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (directionLocked) {

                    // offsetY follows the finger relative to the anchor, and stays 0 when there is
                    // no page to flip to.
                    if (flipDirection!=0){
                        offsetX = touchPoint.x - moveX;
                        offsetY = touchPoint.y - moveY;
                    }
                    this.postInvalidate();
                    return true;
                }
                // For example, with down at y 800, a move to 769 locks toward the next page, while
                // anything within 770 to 830 may still be a tap.
                if (event.getY() < downY - 30.0f) {
                    directionLocked = true;
                    if (pageFactory.hasNextPage()) {
                        nextBitmap = pageFactory.getNextBitmap();
                        // The anchor moves to the lock point, so sliding starts from here.
                        moveX = event.getX();
                        moveY = event.getY();
                        flipDirection = 1;
                    } else {
                        // With no next page, nextBitmap shows the current page and flipDirection 0
                        // leads to a reset on up.
                        nextBitmap = pageFactory.getCurBitmap();
                        flipDirection = 0;
                        listener.onNoPageAvailable(pageFactory.getPageStatus());
                    }
                    break;
                }
                if (event.getY() > downY + 30.0f) {
                    directionLocked = true;
                    if (pageFactory.hasPrevPage()) {
                        nextBitmap = pageFactory.getPrevPageBitmap();
                        moveX = event.getX();
                        moveY = event.getY();
                        flipDirection = -1;
                    }else{
                        nextBitmap = pageFactory.getCurBitmap();
                        flipDirection = 0;
                        listener.onNoPageAvailable(pageFactory.getPageStatus());
                    }
                    break;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Tap: moveY still holds downY. On a 1920 px tall screen, y below 633.6 goes back,
                // above 1286.4 goes forward, and the middle band raises onCenterClick.
                if (!directionLocked) {
                    // A click region of 1 ends the tap with no flip and no callback.
                    if (pageFactory.getClickRegion(downX, downY).intValue() == 1) {
                        flipDirection = 0;
                    } else if (moveY < this.screenHeight * 0.33) {
                        if (pageFactory.hasPrevPage()) {
                            nextBitmap = pageFactory.getPrevPageBitmap();
                            moveX = event.getX();
                            moveY = event.getY();
                            offsetX = 0;
                            offsetY = 1;
                            // touchPoint.y 1 px below moveY selects the previous-page branch in
                            // every draw and animation method.
                            setTouchPoint(moveX + 0, moveY + 1);
                            flipDirection = -1;
                        } else {
                            nextBitmap = pageFactory.getCurBitmap();
                            flipDirection = 0;
                            listener.onNoPageAvailable(pageFactory.getPageStatus());
                        }
                    } else if (moveY > this.screenHeight * 0.67) {
                        if (pageFactory.hasNextPage()) {
                            nextBitmap = pageFactory.getNextBitmap();
                            moveX = event.getX();
                            moveY = event.getY();
                            offsetX = 0;
                            offsetY = -1;
                            // touchPoint.y 1 px above moveY selects the forward branch, so the
                            // animation starts at screenHeight - 1.
                            setTouchPoint(moveX + 0, moveY + -1);
                            flipDirection = 1;
                        } else {
                            nextBitmap = pageFactory.getCurBitmap();
                            flipDirection = 0;
                            listener.onNoPageAvailable(pageFactory.getPageStatus());
                        }
                    } else {
                        listener.onCenterClick();
                        flipDirection = 0;
                    }
                }
                // Stays locked until the next down resets the state.
                directionLocked = true;
                // A drag that came back over its anchor is put 1 px on the side of its turn, so the
                // animation and drawing go the way the page turns.
                if (flipDirection != 0 && (touchPoint.y - moveY) * flipDirection >= 0) setTouchPoint(touchPoint.x, moveY - flipDirection);

                // No flip resets the view. A flip raises onFlip and starts the animation, then
                // calls turnPage only while pageTurnHandled is false.
                if (flipDirection ==0){
                    resetState();

                }else if (flipDirection >0) {
                    listener.onFlip(true);
                    startFlipAnimation();
                    if (!pageTurnHandled){
                        pageFactory.turnPage(true,null,this);
                    }
                }else if (flipDirection <0) {
                    listener.onFlip(false);
                    startFlipAnimation();
                    if (!pageTurnHandled){
                        pageFactory.turnPage(false,null,this);
                    }
                }
                this.postInvalidate();
                break;
        }
        return true;
    }

    protected void setTouchPoint(float x, float y) {
        touchPoint.x = x;
        touchPoint.y = y;
    }

    /**
     * The neighbouring page is drawn unmoved at 0,0: inside foldPath (the bottom strip) going
     * forward, outside it (the strip 0..offsetY) going back.
     */
    protected void drawNextPage(Canvas canvas) {
        canvas.save();
        if (moveY > touchPoint.y) {
            canvas.clipPath(foldPath);
            canvas.drawBitmap(nextBitmap, 0, 0, null);
        } else {
            canvas.clipPath(foldPath, Region.Op.DIFFERENCE);
            canvas.drawBitmap(nextBitmap, 0, 0, null);
        }
        try {
            canvas.restore();
        } catch (Exception ex) {

        }
    }

    /**
     * The x delta passed to startScroll is 0, so getCurrX stays at the starting touchPoint.x and
     * writing it back only drops its fraction. offsetY runs from screenHeight + offsetY down to
     * -screenHeight going forward, or from offsetY up to screenHeight going back.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (this.scroller.computeScrollOffset()) {
            float x = this.scroller.getCurrX();
            float y = this.scroller.getCurrY();
            if (moveY > touchPoint.y) {
                offsetY = -(screenHeight - y);
            } else {
                offsetY = y;
            }
            touchPoint.x = x;
            this.postInvalidate();
        }
    }

    @Override
    protected void resetState() {
        moveX = 0;
        moveY = 0;
        downX = moveX;
        downY = moveY;
        setTouchPoint(0.1f, 0.1f);
        offsetX = 0;
        offsetY = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFoldedPage(canvas);
        drawNextPage(canvas);
        drawShadow(canvas);
    }

    protected void startFlipAnimation() {
        // With screenHeight 1920 and offsetY -300, the forward scroll goes 1620 to 0 in 700 ms,
        // giving offsetY -300 to -1920. Backward, with offsetY 300, it runs 300 to 1920.
        if (moveY > touchPoint.y) {
            this.scroller.startScroll((int) touchPoint.x, (int) (this.screenHeight + offsetY), 0, (int) -(this.screenHeight + offsetY), 700);
        } else {
            this.scroller.startScroll((int) touchPoint.x, (int) (offsetY), 0, (int) (this.screenHeight - offsetY), 700);
        }
    }

    /**
     * A 10 px tall band across the full width, centred on the moving edge of the current page.
     */
    protected void drawShadow(Canvas canvas) {
        canvas.save();
        if (moveY > touchPoint.y) {
            frontShadow.setBounds(0, (int) (this.screenHeight + offsetY - 5), this.screenWidth, (int) (this.screenHeight + offsetY + 5));
            frontShadow.draw(canvas);
        } else {
            backShadow.setBounds(0, (int) (0f + offsetY - 5), this.screenWidth, (int) (0f + offsetY + 5));
            backShadow.draw(canvas);
        }
        try {
            canvas.restore();
        } catch (Exception ex) {

        }
    }

    /**
     * 画翻开的页单
     */
    protected void drawFoldedPage(Canvas canvas) {
        foldPath.reset();
        canvas.save();
        // foldPath spans from the shifted bottom edge of the current page to the screen bottom.
        // DIFFERENCE keeps the current page outside that strip.
        if (moveY > touchPoint.y) {

            foldPath.moveTo(0, this.screenHeight + offsetY);
            foldPath.lineTo(this.screenWidth, this.screenHeight + offsetY);
            foldPath.lineTo(this.screenWidth, this.screenHeight);
            foldPath.lineTo(0, this.screenHeight);
            foldPath.lineTo(0, this.screenHeight + offsetY);
            foldPath.close();

            canvas.clipPath(foldPath, Region.Op.DIFFERENCE);
            canvas.drawBitmap(this.curBitmap, 0, offsetY, null);
        } else {
            // Going back, foldPath spans from the shifted top edge to the screen bottom, and the
            // current page is drawn only inside it. That leaves 0..offsetY for the previous page.
            foldPath.moveTo(0, 0 + offsetY);
            foldPath.lineTo(this.screenWidth, 0 + offsetY);
            foldPath.lineTo(this.screenWidth, this.screenHeight);
            foldPath.lineTo(0, this.screenHeight);
            foldPath.lineTo(0, 0 + offsetY);
            foldPath.close();

            canvas.clipPath(foldPath);
            canvas.drawBitmap(curBitmap, 0, offsetY, null);
        }
        try {
            canvas.restore();
        } catch (Exception ex) {
        }
    }

    @Override
    public void autoFlipNextPage() {
        // Sets up the same state as a 1 px upward drag from 80 % of the height. offsetY becomes
        // -1, the forward branch is taken, and the animation starts at screenHeight - 1.
        moveX = this.screenWidth * 0.8f;
        moveY = this.screenHeight * 0.8f;
        touchPoint.x = moveX - 1;
        touchPoint.y = moveY - 1;
        offsetX = touchPoint.x - moveX;
        offsetY = touchPoint.y - moveY;

        curBitmap = pageFactory.getCurBitmap();
        if (pageFactory.hasNextPage()) {
            nextBitmap = pageFactory.getNextBitmap();
            startFlipAnimation();
            this.postInvalidate();
            // The cursor moves here directly: no onFlip is raised, and pageTurnHandled is not
            // consulted.
            pageFactory.movePageCursor(true,null);
        }else{
            // With no next page nothing animates, and the listener receives the page status.
            nextBitmap = pageFactory.getCurBitmap();
            listener.onNoPageAvailable(pageFactory.getPageStatus());
        }
    }

    @Override
    protected boolean isPaperEffect() {
        return true;
    }

}
