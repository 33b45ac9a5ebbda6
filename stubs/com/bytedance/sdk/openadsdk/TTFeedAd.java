/* Stand-in for a Pangle feed (in-list) ad; the stand-in never loads one. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFeedAd extends TTNativeAd {

    void setActivityForDownloadApp(Activity activity);
}
