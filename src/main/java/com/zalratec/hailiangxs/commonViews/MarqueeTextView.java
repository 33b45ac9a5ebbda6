package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * <p>跑马灯文字</p>
 * A single-line TextView whose text keeps scrolling while the marquee is enabled; it runs on
 * the selected state, so it needs no focus.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeEnable(boolean enable) {
        if (enable) {
            // The marquee only scrolls on a single line.
            setSingleLine(true);
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // -1 repeats the scroll forever.
            setMarqueeRepeatLimit(-1);
        } else {
            // Ending with an ellipsis stops the scroll; single-line mode stays on.
            setEllipsize(TextUtils.TruncateAt.END);
        }
        setSelected(enable);
    }
}
