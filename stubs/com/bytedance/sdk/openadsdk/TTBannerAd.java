/* Stand-in for a Pangle banner ad; the stand-in never loads one. */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTBannerAd {

    View getBannerView();

    void setSlideIntervalTime(int intervalMs);

    void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback);

    void setBannerInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
