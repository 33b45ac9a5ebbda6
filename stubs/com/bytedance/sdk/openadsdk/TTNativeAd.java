/* Stand-in for a Pangle self-rendered ad; the stand-in never loads one. */
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;

public interface TTNativeAd {

    String getTitle();

    String getDescription();

    List<TTImage> getImageList();

    Bitmap getAdLogo();

    /** Makes the views clickable for the ad and reports clicks and the first show. */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
