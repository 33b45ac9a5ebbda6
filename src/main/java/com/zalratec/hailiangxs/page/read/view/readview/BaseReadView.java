/*
 * Renders book pages as bitmaps supplied by a PageLoader and reports loading, tap and error events
 * back to a PageSource. Every public change (seek, page turn, font, spacing, colours, background,
 * read-aloud) follows the same path: onPrepare stops any scroll, the loader does its work, and its
 * callback copies the current and next bitmaps into curBitmap and nextBitmap before calling
 * postInvalidate. The pendingRefresh flag is shared by all chapter and page reloads, so only one
 * reload runs at a time. Subclasses draw the bitmaps and handle touches through handleTouch. While
 * a full-screen overlay layout is attached and shown, touches instead drive its slide-in and
 * slide-out state machine.
 */
package com.zalratec.hailiangxs.page.read.view.readview;

import app.callback.PageCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.blankj.utilcode.util.LogUtils;
import com.zalratec.hailiangxs.ad.AppCache;
import com.zalratec.hailiangxs.ad.SettingManager;
import com.zalratec.hailiangxs.ad.ThemeHelper;
import com.zalratec.hailiangxs.bean.BookBean;
import com.zalratec.hailiangxs.bean.ReadEvent;
import com.zalratec.hailiangxs.page.read.source.PageSource;
import com.zalratec.hailiangxs.page.read.view.pageloader.PageLoader;
import com.zalratec.hailiangxs.utils.ScreenUtils;
import com.zalratec.hailiangxs.utils.DebugLog;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;

public abstract class BaseReadView extends View implements PageCallback {
    /**
     * Gap in milliseconds under which two isQuickClick calls count as quick; lastClickTime is
     * static, so every instance shares one timestamp.
     */
    private static final int QUICK_CLICK_INTERVAL = 2 * 1000;
    private static long lastClickTime;

    /**
     * Read only in onPageLoaded, where it decides whether a quick page load gets its delayed
     * bitmap swap.
     */
    public boolean payCharges;

    /**
     * Builds the loader from the book and source and pulls its first two bitmaps, so the view has
     * something to draw before any seek completes.
     */
    public BaseReadView(Context context, BookBean bean, PageSource pageSource) {
        super(context);
        // listener and pageFactory are second references to the same source and loader, so either
        // name reaches the same object.
        this.listener = this.pageSource = pageSource;
        pageFactory = pageLoader = new PageLoader(bean, pageSource);
        // isPageMode runs here, before a subclass's own fields are set, so an override must not
        // rely on them.
        pageLoader.setPageMode(isPageMode());
        // When the loader redraws the cover on its own, this callback refreshes both bitmaps the
        // same way a page turn does.
        pageLoader.setCoverAsyRefresh(new CoverAsyRefresh() {
            @Override
            public void onCoverRefresh() {
                onPrepare();
                curBitmap = pageLoader.getCurBitmap();
                nextBitmap = pageLoader.getNextBitmap();
                BaseReadView.this.postInvalidate();
            }
        });
        curBitmap = pageLoader.getCurBitmap();
        nextBitmap = pageLoader.getNextBitmap();
        scroller = new Scroller(getContext());
    }

    /**
     * Returns true when the previous call was less than 2000 ms ago, and always stores the current
     * time. For example, calls at 0, 1500 and 4000 ms return false, true and false.
     */
    public static boolean isQuickClick() {
        long time = System.currentTimeMillis();
        boolean quick = time - lastClickTime < QUICK_CLICK_INTERVAL;
        lastClickTime = time;
        return quick;
    }

    public boolean isDrawDecor() {
        return pageLoader.isDrawDecor();
    }

    /**
     * Moves the loader one page forward. An error code of 0 means success and the bitmaps are
     * refreshed; any other code is passed to pageSource.onPageError without redrawing.
     */
    public void nextPage() {
        pageLoader.movePageCursor(true, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer errors) {
                if (errors == 0) {
                    onPrepare();
                    curBitmap = pageLoader.getCurBitmap();
                    nextBitmap = pageLoader.getNextBitmap();
                    BaseReadView.this.postInvalidate();
                } else {
                    pageSource.onPageError(errors);
                }
                return null;
            }
        });
    }

    /**
     * Has the loader draw its empty page, then posts a ReadEvent on the default EventBus for
     * whoever listens.
     */
    public void showEmpty() {
        pageLoader.drawEmpty();
        EventBus.getDefault().post(new ReadEvent(4, 0));
    }

    public String getHeadLine() {
        String headLineStr = pageLoader.getHeadLineStr();
        if (headLineStr == null) {
            return "";
        }
        return headLineStr;
    }

    /**
     * Returns -1 when no sleep timer is set, otherwise the number of minute ticks still left
     * before reading aloud stops.
     */
    public int getLeftSpeakingTime() {
        if (speakTimer == null) {
            return -1;
        }
        return speakTimer.remaining;
    }

    public int[] getReadPos() {
        return pageLoader.getPosition();
    }

    /**
     * Mirror of nextPage, moving one page back, with the same split between error code 0 and the
     * rest.
     */
    public void prePage() {
        pageLoader.movePageCursor(false, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer errorCode) {
                if (errorCode == 0) {
                    onPrepare();
                    curBitmap = pageLoader.getCurBitmap();
                    nextBitmap = pageLoader.getNextBitmap();
                    BaseReadView.this.postInvalidate();
                } else {
                    pageSource.onPageError(errorCode);
                }
                return null;
            }
        });
    }

    /**
     * Reloads the current page only when no other reload is in flight. The flag is cleared before
     * the call and set again in its callback, so calls made in between do nothing.
     */
    public synchronized void refreshIfPending() {
        onPrepare();
        if (pendingRefresh) {
            pendingRefresh = false;
            pageLoader.reloadCurrentPage(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    pendingRefresh = true;
                    curBitmap = pageLoader.getCurBitmap();
                    nextBitmap = pageLoader.getNextBitmap();
                    BaseReadView.this.postInvalidate();
                    return null;
                }
            });
        }
    }

    /**
     * Only acts when this call comes within 2 s of the previous isQuickClick call and payCharges
     * is set. isQuickClick is evaluated first, so every load updates the shared timestamp even
     * when payCharges is false.
     */
    @Override
    public void onPageLoaded(PageLoader.PageX page) {
        DebugLog.log("mCurChapterId callBackpostInvalidatemCurChapterId往下翻页" + payCharges);
        if (BaseReadView.isQuickClick() && payCharges) {

            // Waits one second before swapping in the loaded page's bitmap as nextBitmap.
            Observable observable = Observable.timer(1000, TimeUnit.MILLISECONDS);
            observable.subscribe(new Observer<Long>() {
                @Override
                public void onCompleted() {
                    DebugLog.log("onCompleted翻页");
                    // The timer's completion need not arrive on the UI thread, which is why
                    // postInvalidate is used here rather than invalidate.
                    nextBitmap = page.getBitmap();
                    postInvalidate();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long aLong) {
                    DebugLog.log("onCompleted onNext");
                }
            });

        }
    }

    public interface CoverAsyRefresh {
        public void onCoverRefresh();
    }

    /**
     * Clears the loader's read-aloud position and starts reading again from the fresh state.
     */
    public synchronized void resetSpeak() {
        pageLoader.resetSpeakState();
        startSpeaking();
    }

    /**
     * Posts the same ReadEvent as startSpeaking, so listeners see one event type for both starting
     * and pausing.
     */
    public void pauseSpeaking() {
        pageLoader.pauseSpeaking();
        EventBus.getDefault().post(new ReadEvent(3, 0));
    }

    /**
     * Starts reading the page's sentences aloud. The callback fires as reading progresses and
     * redraws from the loader's refreshed bitmaps.
     */
    public synchronized void startSpeaking() {
        pageLoader.speakPageSentences(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isResume) {
                // Page turns are locked while the loader reads aloud.
                touchLocked = isResume;
                onPrepare();
                curBitmap = pageLoader.getRefreshedCurBitmap();
                nextBitmap = pageLoader.getRefreshedNextBitmap();
                BaseReadView.this.postInvalidate();
                return null;
            }
        });
        EventBus.getDefault().post(new ReadEvent(3, 0));
    }

    /**
     * Ends reading aloud, unlocks touches, redraws the page without the read-aloud marks, and
     * drops any sleep timer. The timer's last tick ends up here as well.
     */
    public void resetAndRefresh() {
        pageLoader.resetSpeakState();
        touchLocked = false;
        curBitmap = pageLoader.getRefreshedCurBitmap();
        nextBitmap = pageLoader.getRefreshedNextBitmap();
        BaseReadView.this.postInvalidate();
        unregisterSpeakTimer();
    }

    /**
     * Reinitialises the loader and cancels the sleep timer. It does not redraw; a later seek or
     * refresh has to do that.
     */
    public void reInitView() {
        pageLoader.reInit();
        unregisterSpeakTimer();
    }

    /**
     * The loader is released when the view leaves its window, so the view is not meant to be drawn
     * again after detaching.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pageLoader != null) {
            pageLoader.recycle();
        }
    }

    /**
     * While the overlay is visible and on screen, every event goes to dealWithAdPosition and is
     * consumed, so subclasses never see it. Otherwise ACTION_DOWN is reported to the source first,
     * and then the subclass handles the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (screenAdView != null && screenAdView.getVisibility() == VISIBLE && screenAdView.isShown()) {
                adDragging = true;
                if (!adShown) {
                    screenAdView.bringToFront();
                }
                // The overlay is parked at y = -screenHeight by setScreenAd; the first touch pulls
                // it back to the top so that only its horizontal translation moves it.
                screenAdView.setY(0);
                dealWithAdPosition(event);
                Log.d(TAG, "onTouchEvent: ");
                return true;
            }
        } catch (Exception e) {

        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pageSource.onTouchDown();
        }
        return handleTouch(event);
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, so the exception is swallowed
     * and the field is cleared either way, which makes repeated calls harmless.
     */
    void unregisterSpeakTimer() {
        if (speakTimer != null) {
            try {
                getContext().unregisterReceiver(speakTimer);
            } catch (Exception ignored) {

            }
            speakTimer = null;
        }
    }

    /**
     * Only reads the stored setting into nightMode; nothing is redrawn here.
     */
    public void loadNightMode() {
        nightMode = SettingManager.getInstance().isNightMode();
    }

    /**
     * 电池电量
     */
    public void setBattery(int level) {
        pageLoader.setBattery(level);
    }

    /**
     * The size is saved before the reload, so the loader picks up the new size when it repaginates
     * the chapter. The change is skipped while another reload is pending.
     */
    public synchronized void setFontSize(int size) {
        onPrepare();
        SettingManager.getInstance().saveFontSize(size);
        if (pendingRefresh) {
            pendingRefresh = false;
            pageLoader.reloadCurrentChapter(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean loaded) {
                    pendingRefresh = true;
                    curBitmap = pageLoader.getCurBitmap();
                    nextBitmap = pageLoader.getNextBitmap();
                    BaseReadView.this.postInvalidate();
                    return null;
                }
            });
        }
    }

    /**
     * Same pattern as setFontSize: the ratio goes into AppCache first, then the chapter is
     * reloaded if no reload is in flight.
     */
    public synchronized void setLineSpace(float space) {
        AppCache.setLineSpaceRatio(space);
        onPrepare();
        if (pendingRefresh) {
            pendingRefresh = false;
            pageLoader.reloadCurrentChapter(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean loaded) {
                    pendingRefresh = true;
                    curBitmap = pageLoader.getCurBitmap();
                    nextBitmap = pageLoader.getNextBitmap();
                    BaseReadView.this.postInvalidate();
                    return null;
                }
            });
        }
    }

    public void setPayCharges(boolean payCharges) {
        this.payCharges = payCharges;
    }

    /**
     * Expects at least three elements: the first is passed on as pos and the next two as the
     * offset array.
     */
    public void setPosition(int[] position) {
        seekPosition(position[0], new int[]{position[1], position[2]});
    }

    /**
     * Attaches a new overlay and marks it not yet shown. After 50 ms it is moved off screen to the
     * right and above, and given the current theme background, unless a drag has already started
     * on it.
     */
    public void setScreenAd(final RelativeLayout adView) {
        screenAdView = adView;
        adShown = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adView == null) {
                        return;
                    }
                    if (!adDragging) {
                        adView.setY(-screenHeight);
                        adView.setTranslationX(screenWidth);
                    }
                    adView.setBackgroundResource(ThemeHelper.getBgResId(SettingManager.getInstance().getReadTheme()));
                } catch (Exception e) {

                }
            }
        }, 50);

    }

    /**
     * Replaces any existing timer. A value of zero or less only cancels. Otherwise the receiver
     * counts down once per system ACTION_TIME_TICK, which Android sends each minute and which must
     * be registered at run time.
     */
    public void setSpeakTimer(int min) {
        unregisterSpeakTimer();
        if (min > 0) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            speakTimer = new SpeakTimer(min);
            getContext().registerReceiver(speakTimer, filter);
        }
    }

    /**
     * Counts minutes left; remaining is read by getLeftSpeakingTime.
     */
    class SpeakTimer extends BroadcastReceiver {
        public int remaining;

        SpeakTimer(int remaining) {
            this.remaining = remaining;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                // Pre-decrement: with remaining 2, the first tick leaves 1 and the second reaches
                // 0 and stops reading. resetAndRefresh unregisters again, but by then the field is
                // null, so nothing happens.
                if (--remaining <= 0) {
                    unregisterSpeakTimer();
                    resetAndRefresh();
                }
            }
        }
    }

    /**
     * The colours are handed to the loader first and the chapter is reloaded only if no reload is
     * pending, so a colour set during a reload appears once the next redraw happens.
     */
    public synchronized void setTextColor(int textColor, int titleColor) {
        onPrepare();
        pageLoader.setTextColor(textColor,titleColor);
        if (pendingRefresh) {
            pendingRefresh = false;
            pageLoader.reloadCurrentChapter(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean loaded) {
                    pendingRefresh = true;
                    curBitmap = pageLoader.getCurBitmap();
                    nextBitmap = pageLoader.getNextBitmap();
                    BaseReadView.this.postInvalidate();
                    return null;
                }
            });
        }
    }

    /**
     * Runs before every bitmap refresh, so an unfinished scroll or drag cannot animate over the
     * new page content.
     */
    protected void onPrepare() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        resetState();
    }

    public void refreshView() {
        postInvalidate();
    }

    /**
     * Subclasses turn raw touch events into page turns; this base only forwards events when no
     * overlay is active.
     */
    protected abstract boolean handleTouch(MotionEvent event);

    // 传给 pageLoader 的页面模式
    protected boolean isPageMode() {
        return true;
    }

    /**
     * Puts the drag state back to rest; the views that keep one override it.
     */
    protected void resetState() {
    }

    /**
     * Same as a forward tap or swipe.
     */
    public void autoFlipNextPage() {
        nextPage();
    }

    protected boolean isPaperEffect() {
        return false;
    }

    /**
     * Touches go to the layer over the page while the pay wall or the video notice shows.
     */
    protected boolean isTouchIntercepted() {
        return isVipShowing || isLoadVideoShowing;
    }

    /**
     * Maps the theme to its background resource and applies it through setBackground(int), which
     * may reload the chapter.
     */
    public void setTheme(int theme) {
        setBackground(ThemeHelper.getBgResId(theme));
    }

    public boolean isSpeaking() {
        return pageLoader.isSpeaking();
    }

    /**
     * Slides the overlay off to the left and releases it. Exceptions, such as when no overlay is
     * attached, are ignored.
     */
    public void hideAd() {
        try {
            animateAd(screenAdView.getX(), -screenWidth, true);
        } catch (Exception e) {

        }
    }


    //手势
    private float pressX = 0;
    /**
     * Set once the overlay takes touches; while true, setScreenAd's delayed park is skipped.
     * Cleared when the overlay is released.
     */
    private boolean adDragging = false;
    /**
     * Finger x at the first move over an already shown overlay. A value below 1 counts as unset,
     * and moveAdEnd resets it to 0.
     */
    private float adDragStartX = 0;
    /**
     * Records whether any drag move reached the overlay, so a plain tap does not run moveAdEnd.
     */
    private Boolean hasMoved = false;

    /**
     * Gesture handler used while the overlay is active. A horizontal move of more than 30 px from
     * the down point starts a drag, and a release without a drag is a tap split into left, centre
     * and right thirds. On release, the overlay's drag is settled.
     */
    private void dealWithAdPosition(MotionEvent ev) {

        Log.d(TAG, "dealWithAdPosition: event.getActionMasked():" + ev.getActionMasked());
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) { // 开始触摸点的计算
            // Resets the drag state and takes fresh bitmaps so the gesture starts from the
            // loader's current page.
            onPrepare();
            startX = ev.getX();
            startY = ev.getY();
            downX = ev.getX();
            downY = ev.getY();
            pressX = ev.getX();
            offsetX = 0;
            offsetY = 0;
            isDragging = false;
            curBitmap = pageLoader.getCurBitmap();
            nextBitmap = pageLoader.getNextBitmap();
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                this.postInvalidate();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            Log.d("moveaction", "ACTION_MOVE");
            // 如果拖动
            if (isDragging) {
                // With no page to turn to, dragDirection stays 0, so the offsets are left alone
                // and only the overlay follows the finger.
                if (dragDirection != 0) {
                    offsetX = touchPoint.x - startX;
                    offsetY = touchPoint.y - startY;
                }
                hasMoved = true;
                Log.d(TAG, "ACTION_MOVE: 111_______xxxxxxxxxx" + ev.getX() + "__________" + dragDirection);
                Log.d(TAG, "ACTION_MOVE: 111_______yyyyyyyyyyy" + ev.getY());
                moveAdByX(dragDirection, ev.getX());
                postInvalidate();
            } else {
                // Left swipe past 30 px means the next page. For example, a down at x = 500 starts
                // a drag once the finger is below 470.
                if (ev.getX() < downX - 30) {// 向左滑动
                    isDragging = true;
                    if (pageLoader.hasNextPage()) {
                        nextBitmap = pageLoader.getNextBitmap();
                        startX = ev.getX();
                        startY = ev.getY();
                        dragDirection = 1;
                        Log.d(TAG, "ACTION_MOVE: 2222_______" + startX);
                    } else {
                        nextBitmap = pageLoader.getCurBitmap();
                        dragDirection = 0;
                        // No page in that direction: the current page stays as nextBitmap and the
                        // loader's status is reported as the error.
                        pageSource.onPageError(pageLoader.getPageStatus());
                        Log.d(TAG, "ACTION_MOVE: 333333_______" + startX);
                    }
                } else if (ev.getX() > downX + 30) {
                    // Right swipe past 30 px means the previous page, checked the same way.
                    isDragging = true;
                    if (pageLoader.hasPrevPage()) {
                        nextBitmap = pageLoader.getPrevPageBitmap();
                        startX = ev.getX();
                        startY = ev.getY();
                        dragDirection = -1;
                        Log.d(TAG, "ACTION_MOVE: 44444_______" + startX);
                    } else {
                        nextBitmap = pageLoader.getCurBitmap();
                        dragDirection = 0;
                        pageSource.onPageError(pageLoader.getPageStatus());
                        Log.d(TAG, "ACTION_MOVE: 55555_______" + startX);
                    }


                }
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // A release with no drag is treated as a tap, and isDragging is set at the end so the
            // settling steps below run in both cases.
            if (!isDragging) {
                // Region 1 from the loader cancels the turn. The thirds are measured on startX,
                // which still equals downX here. With screenWidth 1080, x below 356.4 goes back
                // and above 723.6 goes forward.
                int clickAdZone = pageLoader.getClickRegion(downX, downY);
                if (clickAdZone == 1) {
                    dragDirection = 0;
                } else if (startX < screenWidth * 0.33) {// 左
                    if (pageLoader.hasPrevPage()) {
                        nextBitmap = pageLoader.getPrevPageBitmap();
                        startX = ev.getX();
                        startY = ev.getY();
                        // A 1 px offset and touch point set the direction of the turn, since
                        // startAutoScroll compares touchPoint.x with startX.
                        offsetX = 1;
                        offsetY = 0;
                        setTouchPoint(startX + offsetX, startY + offsetY);
                        dragDirection = -1;
                    } else {
                        nextBitmap = pageLoader.getCurBitmap();
                        dragDirection = 0;
                        pageSource.onPageError(pageLoader.getPageStatus());
                    }
                    translateView(0, false);
                } else if (startX > screenWidth * 0.67) {// 右
                    if (pageLoader.hasNextPage()) {
                        nextBitmap = pageLoader.getNextBitmap();
                        startX = ev.getX();
                        startY = ev.getY();
                        offsetX = -1;
                        offsetY = 0;
                        setTouchPoint(startX + offsetX, startY + offsetY);
                        dragDirection = 1;
                    } else {
                        nextBitmap = pageLoader.getCurBitmap();
                        dragDirection = 0;
                        pageSource.onPageError(pageLoader.getPageStatus());
                    }
                    translateView(0, true);
                } else {// 中间
                    // A centre tap is passed to the source and turns no page.
                    pageSource.onCenterClick();
                    dragDirection = 0;
                }
                isDragging = true;
            }
            //处理广告位移
            if (dragDirection == 0) {
                // No turn: only the drag state is reset.
                onPrepare();
            } else if (dragDirection > 0) {
                DebugLog.log("mCurChapterId往下翻页");
                Log.d(TAG, "mCurChapterId往下翻页");
                if (!canFlip) {
                    DebugLog.log("mCurChapterId往下翻页" + canFlip);
                    Log.d(TAG, "mCurChapterId往下翻页");
                }
                // The overlay is settled only if it was dragged. A move of more than 6% of the
                // width (64.8 px when the width is 1080) counts as enough to push it away.
                if (hasMoved) {// 如果在滑动过程中广告页面有偏移
                    moveAdEnd(dragDirection, Math.abs(pressX - ev.getX()) > screenWidth * 0.06);
                }
            } else if (dragDirection < 0) {
                DebugLog.log("mCurChapterId 向回翻页");
                Log.d(TAG, "mCurChapterId 向回翻页");
                if (!canFlip) {
                    DebugLog.log("mCurChapterIdpostInvalidate 向回翻页" + canFlip);
                }
                if (hasMoved) {// 如果在滑动过程中广告页面有偏移
                    moveAdEnd(dragDirection, Math.abs(pressX - ev.getX()) > screenWidth * 0.06);
                }
            }
            postInvalidate();
            // Cleared after each release so the next gesture starts clean.
            hasMoved = false;
        }
    }

    /**
     * Created in the constructor; this null initialiser runs before the constructor body, so it
     * never overrides that assignment.
     */
    public PageLoader pageLoader = null;
    /**
     * The paper views' name for pageLoader.
     */
    protected PageLoader pageFactory;
    /**
     * False while a chapter or page reload is in flight, and from seekPosition until its init
     * callback returns. Reload requests made while it is false are dropped.
     */
    public boolean pendingRefresh = false;
    protected PageSource pageSource;
    /**
     * The paper views' name for pageSource.
     */
    protected PageSource listener;
    public boolean isVipShowing = false;
    public boolean isLoadVideoShowing = false;
    /**
     * Set while the page is read aloud; touches then go to onLockedTouchDown.
     */
    protected boolean touchLocked = false;
    protected boolean pageTurnHandled = false;

    public boolean nightMode = false;
    public boolean canFlip = false;
    /**
     * Screen size captured once at construction; all overlay and scroll distances are measured
     * against these values.
     */
    protected int screenWidth = ScreenUtils.getScreenWidth();
    protected int screenHeight = ScreenUtils.getScreenHeight();

    /**
     * Non-null only while a receiver is registered; unregisterSpeakTimer keeps the two in step.
     */
    private SpeakTimer speakTimer;

    /**
     * Starts loading at pos and offset[0]. Start and completion are reported to the source around
     * the load, and the bitmaps are filled in the callback. Exceptions are only logged. Returns
     * this so calls can be chained.
     */
    public synchronized BaseReadView seekPosition(int pos, int[] offset) {
        try {
            loadNightMode();
            pageSource.onLoadStart();
            pendingRefresh = false;
            onPrepare();
            pageLoader.init(pos, offset[0], new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean loaded) {
                    pageSource.onLoadComplete();
                    curBitmap = pageLoader.getCurBitmap();
                    nextBitmap = pageLoader.getNextBitmap();
                    BaseReadView.this.postInvalidate();
                    pendingRefresh = true;
                    return null;
                }
            }, false, false);
        } catch (Exception ex) {
            LogUtils.i(ex.toString());
        }
        return this;
    }

    /**
     * Applies a theme background bitmap to the loader. If ThemeHelper returns null, nothing
     * changes. If a reload is already pending, the bitmap is set but the chapter is not redrawn
     * with it.
     */
    public synchronized BaseReadView setBackground(int resId) {
        long time = System.currentTimeMillis();
        onPrepare();
        Bitmap bitmap = ThemeHelper.getBgBitmap(resId, true);
        if (bitmap != null) {
            pageLoader.setBgBitmap(bitmap);
            if (pendingRefresh) {
                pendingRefresh = false;
                pageLoader.reloadCurrentChapter(new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean loaded) {
                        pendingRefresh = true;
                        curBitmap = pageLoader.getCurBitmap();
                        nextBitmap = pageLoader.getNextBitmap();
                        BaseReadView.this.postInvalidate();
                        return null;
                    }
                });
            }
        }
        return this;
    }

    /**
     * Finger position used by subclasses and by startAutoScroll to tell which way a turn is going.
     */
    protected PointF touchPoint = new PointF();
    protected Bitmap curBitmap;
    protected Bitmap nextBitmap;
    protected float downX;
    protected float downY;
    protected float startX;
    protected float startY;
    protected float offsetX = 0;
    protected float offsetY = 0;
    protected boolean isDragging = false;
    /**
     * Direction of the turn in progress, set from swipes or taps and read when the gesture ends.
     */
    protected int dragDirection = 0; // -1 上一页  1: 下一页 0：取消或滚动

    protected void setTouchPoint(float x, float y) {
        this.touchPoint.x = x;
        this.touchPoint.y = y;
    }

    /**
     * Drives the page scroll animation; onPrepare aborts it before every refresh.
     */
    Scroller scroller;
    /**
     * True while translateView's countdown runs, which blocks a new transition from starting.
     */
    boolean isAnimating = false;

    private RelativeLayout screenAdView;
    private boolean adShown = false;
    /**
     * Overlay position state driven by translateView and moveAdEnd, listed here by translation.
     * State 1 slides in from the right to 0, 2 slides out to the left, 4 slides out to the right,
     * and 3 slides in from the left to 0. State 0 is the starting value.
     */
    private int adState;

    /**
     * Tap-driven overlay transition; vol is not read. It picks the next adState, turns an in-slide
     * into the matching out-slide if the overlay is already shown, and then animates it over 350
     * ms.
     */
    public void translateView(float vol, boolean next) {
        if (!isAnimating && screenAdView != null) {
            // Forward taps: from 0, 2 or 4 the overlay slides in from the right (state 1), and
            // from 1 or 3 it slides out to the left (state 2).
            if (next) {
                switch (adState) {
                    case 0:
                        adState = 1;
                        break;
                    case 1:
                        adState = 2;
                        break;
                    case 2:
                        adState = 1;
                        break;
                    case 3:
                        adState = 2;
                        break;
                    case 4:
                        adState = 1;
                        break;
                }
            } else {
                // Backward taps: from 1 or 3 the overlay slides out to the right (state 4), and
                // from 2 or 4 it jumps to -screenWidth and slides in from the left (state 3).
                switch (adState) {
                    case 1:
                        adState = 4;
                        break;
                    case 2:
                        adState = 3;
                        try {
                            screenAdView.setTranslationX(-screenWidth);
                        } catch (Exception e) {

                        }
                        break;
                    case 3:
                        adState = 4;
                        break;
                    case 4:
                        adState = 3;
                        try {
                            screenAdView.setTranslationX(-screenWidth);
                        } catch (Exception e) {

                        }
                        break;
                }
            }

            // An overlay already on screen cannot slide in again, so a pending in-slide becomes
            // the out-slide in the same direction.
            if (adShown) {
                if (adState == 1) {
                    adState = 2;
                } else if (adState == 3) {
                    adState = 4;
                }
            }
            Log.d(TAG, "translateView: lastAction:" + adState);
            // Ticks every 16 ms for 350 ms, placing the overlay by the fraction of time left. For
            // example, with width 1080 and 175 ms left, state 1 puts it at 540.
            new CountDownTimer(350, 16) {

                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        if (screenAdView != null) {
                            if (adState == 1) {
                                float x = screenWidth * (millisUntilFinished / 350f);
                                screenAdView.setTranslationX(x);
                                Log.d(TAG, "onTick: 111__" + x + "|" + screenAdView.getY() + "|" + screenAdView.getVisibility());
                            } else if (adState == 2) {
                                float x = -(screenWidth - screenWidth * (millisUntilFinished / 350f));
                                screenAdView.setTranslationX(x);
                                Log.d(TAG, "onTick: 222__" + x + "|" + screenAdView.getY() + "|" + screenAdView.getVisibility());
                            } else if (adState == 4) {
                                float x = screenWidth - screenWidth * (millisUntilFinished / 350f);
                                screenAdView.setTranslationX(x);
                                Log.d(TAG, "onTick: 444__" + x);
                            } else if (adState == 3) {
                                float x = -screenWidth + screenWidth * (1f - millisUntilFinished / 350f);
                                screenAdView.setTranslationX(x);
                                Log.d(TAG, "onTick: 333__" + x);
                            }
                        }
                    } catch (Exception e) {

                    }
                    // Set on each tick rather than before start, so the flag is true once the
                    // first tick has run.
                    isAnimating = true;
                }

                @Override
                public void onFinish() {
                    try {
                        if (screenAdView == null) {
                            return;
                        }
                        // The final position is pinned because the last tick rarely lands on
                        // exactly 0 ms remaining.
                        if (adState == 1) {
                            try {
                                screenAdView.setTranslationX(0);
                            } catch (Exception e) {

                            }
                        } else if (adState == 2) {
                            try {
                                screenAdView.setTranslationX(screenWidth);
                            } catch (Exception e) {

                            }
                        } else if (adState == 4) {
                            try {
                                screenAdView.setTranslationX(screenWidth);
                            } catch (Exception e) {

                            }
                        } else if (adState == 3) {
                            try {
                                screenAdView.setTranslationX(0);
                            } catch (Exception e) {

                            }
                        }
                        // After an out-slide, the overlay is dropped and touches go back to page
                        // turning; after an in-slide, it counts as shown.
                        if (adState == 2 || adState == 4) {
                            screenAdView = null;
                            adDragging = false;
                        } else {
                            adShown = true;
                        }
                    } catch (Exception e) {

                    }
                    isAnimating = false;
                }
            }.start();
        }
    }

    /**
     * Keeps the overlay under the finger during a drag. A shown overlay moves by the distance from
     * adDragStartX. A hidden one enters from the right with its left edge at the finger, or from
     * the left with its right edge at the finger.
     */
    private void moveAdByX(Integer dragDir, float x) {
        try {
            if (screenAdView == null) {
                return;
            }
            if (adShown) {
                if (adDragStartX < 1) {
                    adDragStartX = x;
                }
                if (dragDir.equals(1)) {
                    screenAdView.setTranslationX(x - adDragStartX);
                } else if (dragDir.equals(-1)) {
                    screenAdView.setTranslationX(x - adDragStartX);
                }
            } else {
                if (dragDir.equals(1)) {
                    screenAdView.setTranslationX(x);
                } else if (dragDir.equals(-1)) {
                    screenAdView.setTranslationX(-screenWidth + x);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Ends an overlay drag. A shown overlay pushed far enough slides out in the drag direction and
     * is released, otherwise it snaps back to 0. A hidden overlay always snaps to 0 and becomes
     * shown, whatever the distance.
     */
    private void moveAdEnd(Integer dragDir, boolean charge) {
        try {
            if (screenAdView == null) {
                return;
            }
            if (adShown) {
                if (charge) {
                    if (dragDir.equals(1)) {
                        animateAd(screenAdView.getX(), -screenWidth, true);
                        adState = 2;
                    } else {
                        animateAd(screenAdView.getX(), screenWidth, true);
                        adState = 4;
                    }
                    adShown = false;
                } else {
                    animateAd(screenAdView.getX(), 0, false);
                }
            } else {
                animateAd(screenAdView.getX(), 0, false);
                adShown = true;
            }
        } catch (Exception e) {

        }
        // Reset so the next drag over a shown overlay takes a new anchor.
        adDragStartX = 0;
    }

    /**
     * Slides the overlay from curX to finalX with a TranslateAnimation whose time scales with
     * distance, then writes finalX into translationX so the view's real position matches what was
     * drawn.
     */
    private void animateAd(float curX, final float finalX, final boolean finish) {
        Animation moveAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -curX + finalX,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);
        // The full screen width takes 350 ms. For example, from 540 to -1080 on a 1080-wide screen
        // is 1620 px, giving 525 ms.
        long duration = (long) (350 * Math.abs(finalX - curX) / screenWidth);
        moveAnimation.setDuration(duration);
        moveAnimation.setFillEnabled(true);
        // Fill-after holds the end frame until onAnimationEnd moves the real translation there and
        // clears the animation.
        moveAnimation.setFillAfter(true);
        try {
            screenAdView.startAnimation(moveAnimation);
        } catch (Exception e) {

        }
        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    if (screenAdView != null) {
                        screenAdView.setTranslationX(finalX);
                        screenAdView.clearAnimation();
                        // A finishing slide releases the overlay, so later touches reach page
                        // turning again.
                        if (finish) {
                            screenAdView = null;
                            adDragging = false;
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Log.d("moveaction", "moveAnima_____" + curX + "||" + finalX + "||" + duration);
    }

    /**
     * Scrolls for 700 ms from the current offset to the end of the turn. For a forward turn
     * (touchPoint.x below startX), with width 1080 and offsetX -300, it runs from 780 down to 0.
     */
    protected void startAutoScroll() {
        if (touchPoint.x < startX) {
            scroller.startScroll((int) (screenWidth + offsetX), 0,
                    (int) -(screenWidth + offsetX), 0
                    , 700);
        } else {
            // Otherwise it runs from offsetX to screenWidth. For example, offsetX 200 scrolls 880
            // px to the right.
            scroller.startScroll((int) offsetX, 0, (int) (screenWidth - offsetX), 0, 700);
        }
    }

    private static final String TAG = "BaseReadView";
}
