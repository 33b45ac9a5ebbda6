/*
 * Turns pages with a horizontal slide: the current page bitmap shifts sideways by offsetX, and the
 * neighbouring page is drawn unmoved in the strip it uncovers, with a thin gradient band along the
 * moving edge. handleTouch sets flipDirection either from a drag of more than 30 px or from a tap
 * in the left or right third. startFlipAnimation then runs the scroller, and computeScroll feeds
 * its position back into offsetX until the page has fully left or arrived. Every draw and
 * animation method picks its branch by comparing the anchor moveX with touchPoint.x, so both must
 * be set together before a redraw. autoFlipNextPage runs the same forward animation without a
 * touch.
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
import com.zalratec.hailiangxs.utils.DebugLog;

public class PaperReadView extends BaseReadView {

    /**
     * Anchor x is first the down x, then the x where a drag locked its direction, and offsets are
     * measured from it. moveX > touchPoint.x means a flip toward the next page.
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
     * Rebuilt in every drawFoldedPage call and then reused as the clip in drawNextPage, so
     * drawFoldedPage must run first.
     */
    private Path foldPath;
    /**
     * Both bands use the same two colors. backShadow sits on the left edge of a page sliding
     * right, and frontShadow on the right edge of a page sliding left.
     */
    GradientDrawable backShadow;
    GradientDrawable frontShadow;

    public PaperReadView(Context context, BookBean bookBean, PageSource pageSource) {
        super(context, bookBean, pageSource);
        // With moveX at 0, a touch point just right of it selects the previous-page branch with
        // offsetX 0, which draws only the current page until a gesture starts.
        touchPoint = new PointF();
        this.touchPoint.x = 0.01f;
        this.touchPoint.y = 0.01f;

        this.foldPath = new Path();
        int[] colors = new int[]{0xAA666666, 0x00666666};
        backShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        backShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        frontShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        frontShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        // Intercepted or locked gestures are consumed without moving a page, and only their down
        // event is reported to the listener.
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
        // touchPoint follows every event, including the final up, before the action is handled.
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
                // Both bitmaps are fetched at down, and nextBitmap is replaced once the drag
                // direction or tap region is known.
                curBitmap = pageFactory.getCurBitmap();
                nextBitmap = pageFactory.getNextBitmap();
                // A new touch stops a running flip where it is instead of letting it finish.
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                    this.postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once locked, offsetX follows the finger relative to the anchor. With
                // flipDirection 0 (no page to show) it stays 0, so the page does not move.
                if (directionLocked) {
                    if (flipDirection!=0){
                    offsetX = touchPoint.x - moveX;
                    offsetY = touchPoint.y - moveY;
                }
                    this.postInvalidate();
                    return true;
                }
                // The 30 px threshold separates a drag from a tap. For example, with down at x
                // 500, a move to 469 locks toward the next page, while moves within 470 to 530
                // change nothing yet.
                if (event.getX() < downX - 30.0f) {
                    directionLocked = true;
                    if (pageFactory.hasNextPage()) {
                        nextBitmap = pageFactory.getNextBitmap();
                        // The anchor moves to the lock point, so the page begins sliding from here
                        // rather than from the down point.
                        moveX = event.getX();
                        moveY = event.getY();
                        flipDirection = 1;
                    }else{
                        // With no next page, nextBitmap is set to the current page, and
                        // flipDirection 0 makes the up event reset the view.
                        nextBitmap = pageFactory.getCurBitmap();
                        flipDirection = 0;
                        listener.onNoPageAvailable(pageFactory.getPageStatus());
                    }
                    break;
                }
                if (event.getX() > downX + 30.0f) {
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
                // An unlocked up is a tap, and moveX still equals downX here. On a 1080 px wide
                // screen, x below 356.4 goes back, above 723.6 goes forward, and the middle raises
                // onCenterClick.
                if (!directionLocked) {
                    // A click region of 1 ends the tap with no flip and no callback.
                    if (pageFactory.getClickRegion(downX, downY).intValue() == 1) {
                        flipDirection = 0;
                    } else if (moveX < this.screenWidth * 0.33) {
                        if (pageFactory.hasPrevPage()) {
                            nextBitmap = pageFactory.getPrevPageBitmap();
                            moveX = event.getX();
                            moveY = event.getY();
                            // touchPoint 1 px right of the anchor puts the tap on the
                            // previous-page branch of every draw and animation method.
                            offsetX = 1;
                            offsetY = 0;
                            setTouchPoint(moveX + 1, moveY + 0);
                            flipDirection = -1;
                        } else {
                            nextBitmap = pageFactory.getCurBitmap();
                            flipDirection = 0;
                            listener.onNoPageAvailable(pageFactory.getPageStatus());
                        }
                    } else if (moveX > this.screenWidth * 0.67) {
                        if (pageFactory.hasNextPage()) {
                            nextBitmap = pageFactory.getNextBitmap();
                            moveX = event.getX();
                            moveY = event.getY();
                            // touchPoint 1 px left of the anchor selects the forward branch, so
                            // the animation starts at screenWidth - 1.
                            offsetX = -1;
                            offsetY = 0;
                            setTouchPoint(moveX + -1, moveY + 0);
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

                // Stays locked until the next down calls resetState.
                directionLocked = true;
                // A drag that came back over its anchor is put 1 px on the side of its turn, so the
                // animation and drawing go the way the page turns.
                if (flipDirection != 0 && (touchPoint.x - moveX) * flipDirection >= 0) setTouchPoint(moveX - flipDirection, touchPoint.y);

                // With no flip the view returns to rest. For a flip, onFlip is raised and the
                // animation started before turnPage, and turnPage is skipped while pageTurnHandled
                // is set.
                if (flipDirection ==0){
                    resetState();

                }else if (flipDirection >0) {
                    DebugLog.log("mCurChapterId往下翻页" );
                    listener.onFlip(true);
                    startFlipAnimation();
                    if (!pageTurnHandled){
                        DebugLog.log("mCurChapterId往下翻页" +pageTurnHandled);
                        pageFactory.turnPage(true,null,this);
                    }
                }else if (flipDirection <0) {
                    DebugLog.log("mCurChapterId 向回翻页" );
                    listener.onFlip(false);
                    startFlipAnimation();
                    if (!pageTurnHandled){
                        DebugLog.log("mCurChapterIdpostInvalidate 向回翻页" +pageTurnHandled);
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
     * The neighbouring page is drawn unmoved at 0,0. Going forward it is clipped inside foldPath
     * (the strip on the right), and going back outside it (the strip 0..offsetX).
     */
    protected void drawNextPage(Canvas canvas) {
        canvas.save();
        if (moveX > touchPoint.x) {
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
     * Forward, the scroller runs from screenWidth + offsetX down to 0, so offsetX ends at
     * -screenWidth. Backward it runs from offsetX up to screenWidth, and offsetX takes x directly.
     * moveX and touchPoint are untouched here, so the branch holds for the whole animation.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (this.scroller.computeScrollOffset()) {
            float x = this.scroller.getCurrX();
            if (moveX > touchPoint.x) {
                offsetX = -(screenWidth - x);
            } else {
                offsetX = x;
            }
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

    /**
     * foldPath built by drawFoldedPage is the clip drawNextPage needs, and the shadow is painted
     * over both pages.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawFoldedPage(canvas);
        drawNextPage(canvas);
        drawShadow(canvas);
    }

    /**
     * 开启翻页动画
     */
    protected void startFlipAnimation() {
        // Forward, with screenWidth 1080 and offsetX -200, the scroll goes from 880 to 0 in 700
        // ms, which computeScroll turns into offsetX -200 to -1080. Backward, with offsetX 200, it
        // runs 200 to 1080.
        if (touchPoint.x < moveX) {
            this.scroller.startScroll((int) (this.screenWidth + offsetX), 0, (int) -(this.screenWidth + offsetX), 0, 700);
        } else {
            this.scroller.startScroll((int) offsetX, 0, (int) (this.screenWidth - offsetX), 0, 700);
        }
    }

    /**
     * A 10 px band centred on the moving edge of the current page: screenWidth + offsetX going
     * forward, offsetX going back.
     */
    protected void drawShadow(Canvas canvas) {
        canvas.save();
        if (moveX > touchPoint.x) {
            frontShadow.setBounds((int) (this.screenWidth + offsetX - 5), 0, (int) (this.screenWidth + offsetX + 5), this.screenHeight);
            frontShadow.draw(canvas);
        } else {
            backShadow.setBounds((int) (0f + offsetX - 5), 0, (int) (0f + offsetX + 5), this.screenHeight);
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
        // foldPath covers the area between the current page's shifted edge and the right screen
        // edge. DIFFERENCE keeps the current page outside that strip.
        if (moveX > touchPoint.x) {
            foldPath.moveTo(this.screenWidth + offsetX, 0);
            foldPath.lineTo(this.screenWidth + offsetX, this.screenHeight);
            foldPath.lineTo(this.screenWidth, this.screenHeight);
            foldPath.lineTo(this.screenWidth, 0);
            foldPath.lineTo(this.screenWidth + offsetX, 0);
            foldPath.close();

            canvas.clipPath(foldPath, Region.Op.DIFFERENCE);
            canvas.drawBitmap(this.curBitmap, offsetX, 0, null);
        } else {
            // Going back, foldPath spans from the shifted left edge to the right screen edge, and
            // the current page is drawn only inside it. That leaves the strip 0..offsetX for the
            // previous page.
            foldPath.moveTo(0 + offsetX, 0);
            foldPath.lineTo(0 + offsetX, this.screenHeight);
            foldPath.lineTo(this.screenWidth, this.screenHeight);
            foldPath.lineTo(this.screenWidth, 0);
            foldPath.lineTo(0 + offsetX, 0);
            foldPath.close();

            canvas.clipPath(foldPath);
            canvas.drawBitmap(curBitmap, offsetX, 0, null);
        }
        try {
            canvas.restore();
        } catch (Exception ex) {

        }
    }

    @Override
    public void autoFlipNextPage() {
        // Sets up the same state as a 1 px leftward drag from 80 % of the screen. offsetX becomes
        // -1, the forward branch is taken, and the animation slides from screenWidth - 1 to fully
        // off screen.
        setTouchPoint((moveX = this.screenWidth * 0.8f) - 1, (moveY = this.screenHeight * 0.8f) - 1);
        offsetX = touchPoint.x - moveX;
        offsetY = touchPoint.y - moveY;


        curBitmap = pageFactory.getCurBitmap();
        if (pageFactory.hasNextPage()) {
            nextBitmap = pageFactory.getNextBitmap();

            startFlipAnimation();
            this.postInvalidate();
            // Unlike a touch flip, this moves the page cursor without checking pageTurnHandled and
            // without raising onFlip.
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
