/* Stand-in for the Pangle ad manager: hands out loaders that never find an ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {

    /** Code and message every load reports through its error callback. */
    static final int NO_AD_CODE = 20001;
    static final String NO_AD_MESSAGE = "no ad";

    public TTAdNative createAdNative(Context context) {
        return new NoAdNative();
    }

    /** No runtime permissions are asked for. */
    public void requestPermissionIfNecessary(Context context) {
    }

    /** Answers every request on the main thread, as the SDK does, with "no ad". */
    private static class NoAdNative implements TTAdNative {

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD_CODE, NO_AD_MESSAGE);
                }
            });
        }

        @Override
        public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD_CODE, NO_AD_MESSAGE);
                }
            });
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            loadNativeExpressAd(slot, listener);
        }

        @Override
        public void loadBannerAd(AdSlot slot, final BannerAdListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD_CODE, NO_AD_MESSAGE);
                }
            });
        }

        /**
         * The timeout is ignored and onTimeout is never called, while Pangle calls onTimeout when
         * a load outlasts it.
         */
        @Override
        public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD_CODE, NO_AD_MESSAGE);
                }
            });
        }

        /**
         * Only onError is ever posted, so onRewardVideoAdLoad and onRewardVideoCached never run,
         * though Pangle calls them when an ad is filled.
         */
        @Override
        public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD_CODE, NO_AD_MESSAGE);
                }
            });
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD_CODE, NO_AD_MESSAGE);
                }
            });
        }
    }
}
