/*
 * Replaces NewbieGuide. Lays the guide pages over the activity, one after another
 * on each tap, once per label: a label once shown is kept in SharedPreferences.
 */
package com.app.hubert.guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.app.hubert.guide.model.GuidePage;
import java.util.ArrayList;
import java.util.List;

public final class NewbieGuide {

    private static final String PREFS = "NewbieGuide";
    /** Dim behind the guide layout. */
    private static final int BACKGROUND = 0xb2000000;

    private NewbieGuide() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {

        private final Activity activity;
        private final List<GuidePage> pages = new ArrayList<>();
        private String label;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        /** Shows the pages unless this label was shown before. */
        public void show() {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
            // In this stub, a missing label simply shows nothing, whereas NewbieGuide throws
            // IllegalArgumentException asking for setLabel().
            if (label == null || pages.isEmpty() || prefs.getBoolean(label, false)) {
                return;
            }
            prefs.edit().putBoolean(label, true).apply();
            final ViewGroup content = activity.findViewById(android.R.id.content);
            final FrameLayout overlay = new FrameLayout(activity);
            overlay.setBackgroundColor(BACKGROUND);
            overlay.setClickable(true);
            content.addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            showPage(content, overlay, 0);
        }

        private void showPage(final ViewGroup content, final FrameLayout overlay, final int index) {
            overlay.removeAllViews();
            LayoutInflater.from(activity).inflate(pages.get(index).getLayoutRes(), overlay, true);
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index + 1 < pages.size()) {
                        showPage(content, overlay, index + 1);
                    } else {
                        content.removeView(overlay);
                    }
                }
            });
        }
    }
}
