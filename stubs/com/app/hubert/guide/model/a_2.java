/* Replaces NewbieGuide's GuidePage (shrunk names: k() = newInstance, a(int) = setLayoutRes): one guide layout. */
package com.app.hubert.guide.model;

import android.support.annotation.LayoutRes;

public class a_2 {

    private int layoutRes;

    public static a_2 k() {
        return new a_2();
    }

    public a_2 a(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public int getLayoutRes() {
        return layoutRes;
    }
}
