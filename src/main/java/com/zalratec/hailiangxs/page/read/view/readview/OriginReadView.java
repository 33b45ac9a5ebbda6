package com.zalratec.hailiangxs.page.read.view.readview;

import android.content.Context;

import com.zalratec.hailiangxs.bean.BookBean;
import com.zalratec.hailiangxs.page.read.source.PageSource;

/**
 * Page turning without animation: the paper view's taps and drags, but a flip lands at once.
 */
public class OriginReadView extends PaperReadView {

    public OriginReadView(Context context, BookBean bookBean, PageSource pageSource) {
        super(context, bookBean, pageSource);
    }

    /**
     * Puts the current page straight where the flip animation would end: off the left edge for the
     * next page, off the right edge for the previous one.
     */
    @Override
    protected void startFlipAnimation() {
        // Same direction test as the curl view: moveX right of touchPoint means the next page. No
        // frames are run; the page lands at the end position at once.
        offsetX = touchPoint.x < moveX ? -this.screenWidth : this.screenWidth;
    }
}
