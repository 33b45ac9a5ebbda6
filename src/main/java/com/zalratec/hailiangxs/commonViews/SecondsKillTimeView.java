/*
 * Hours, minutes and seconds countdown view. start(millis) turns the duration into an end moment
 * on the elapsed-realtime clock. start() then builds a CountDownTimer for whatever time remains.
 * Each tick writes the three fields through showTime, and onFinish shows zero and calls the
 * timeout listener. stop only cancels the timer and keeps the end moment, so a later start()
 * continues toward the same end.
 */
package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.hailiangxs.R;

import java.util.Locale;

/**
 * <p>秒杀倒计时 时:分:秒</p>
 * Counts down the given milliseconds once a second and tells the listener when it reaches zero.
 */
public class SecondsKillTimeView extends LinearLayout {

    private TextView mHourTv;
    private TextView mMinuteTv;
    private TextView mSecondTv;
    private CountDownTimer mTimer;
    /**
     * Elapsed-realtime moment the countdown ends, kept so start() can pick it up again.
     */
    private long mEndTime = 0;
    private OnTimeoutListener mListener;

    public SecondsKillTimeView(Context context) {
        this(context, null);
    }

    public SecondsKillTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_seconds_kill_time, this, true);
        mHourTv = findViewById(R.id.tv_kill_hour);
        mMinuteTv = findViewById(R.id.tv_kill_minute);
        mSecondTv = findViewById(R.id.tv_kill_second);
    }

    /**
     * Same as start(millis).
     */
    public void startTime(long millis) {
        start(millis);
    }

    public void start(long millis) {
        // elapsedRealtime is not moved by changes to the wall clock, so the end stays fixed in
        // real time.
        mEndTime = SystemClock.elapsedRealtime() + millis;
        start();
    }

    /**
     * Restarts the countdown towards the end time last given.
     */
    public void start() {
        // Any running timer is cancelled first, so no two timers ever update the fields together.
        stop();
        long left = mEndTime - SystemClock.elapsedRealtime();
        // If the end has passed, nothing is shown and the timeout listener is not called.
        if (left <= 0) {
            return;
        }
        // Shows the remaining time right away instead of waiting for the timer's first tick.
        showTime(left);
        // Ticks about once a second until left milliseconds have passed.
        mTimer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showTime(0);
                if (mListener != null) {
                    mListener.onTimeout();
                }
            }
        };
        mTimer.start();
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void showTime(long millis) {
        // For example, 3,725,400 ms gives 3725 s, so 3725 / 3600 = 1 hour, 3725 % 3600 / 60 = 2
        // minutes and 3725 % 60 = 5 seconds, which shows as 01 02 05.
        long seconds = millis / 1000;
        // %02d pads to two digits but does not cap the value, so 100 or more hours shows three
        // digits.
        mHourTv.setText(String.format(Locale.getDefault(), "%02d", seconds / 3600));
        mMinuteTv.setText(String.format(Locale.getDefault(), "%02d", seconds % 3600 / 60));
        mSecondTv.setText(String.format(Locale.getDefault(), "%02d", seconds % 60));
    }

    public void setOnTimeFinishListener(OnTimeoutListener listener) {
        mListener = listener;
    }

    public interface OnTimeoutListener {
        void onTimeout();
    }
}
