/* Replaces NewbieGuide's GuidePage: one guide layout. */
package com.app.hubert.guide.model;

import android.support.annotation.LayoutRes;

public class GuidePage {

    private int layoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public int getLayoutRes() {
        return layoutRes;
    }
}
