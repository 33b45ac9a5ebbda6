package com.zalratec.hailiangxs.commonViews.readprofit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalratec.hailiangxs.R;

/**
 * <p>阅读页的阅读积分入口</p>
 * A round badge; deltaIntegral holds the points earned in this reading session.
 */
public class ReadProfitView extends View {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int deltaIntegral = 0;

    public ReadProfitView(Context context) {
        this(context, null);
    }

    public ReadProfitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(getResources().getColor(R.color.colorPrimary));
        mTextPaint.setColor(getResources().getColor(R.color.white));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp: scaledDensity follows the user's font-size setting.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getDeltaIntegral() {
        return deltaIntegral;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is the smaller half, so the circle fits a non-square view. Example: 80×60
        // gives radius 30.
        canvas.drawCircle(cx, cy, Math.min(cx, cy), mBgPaint);
        // The baseline goes down by half the font height so the label sits in the middle.
        float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText("积分", cx, baseline, mTextPaint);
    }
}
