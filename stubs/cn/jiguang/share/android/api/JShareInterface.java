/*
 * Stand-in for JShare (QQ and WeChat share and sign-in): nothing is ever shared or authorized.
 * Shares and authorizations answer onError on the main thread; nothing ever completes.
 */
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class JShareInterface {

    /** Error code passed to onError: the platform's app is not there. */
    private static final int NOT_AVAILABLE = 40009;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private JShareInterface() {
    }

    public static void init(Context context, PlatformConfig config) {
    }

    public static void share(String platName, ShareParams params, final PlatActionListener listener) {
        final Platform platform = new Platform(platName);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, Platform.ACTION_SHARE, NOT_AVAILABLE,
                        new IllegalStateException(platform.getName() + " not available"));
            }
        });
    }

    public static void authorize(String platName, AuthListener listener) {
        fail(platName, Platform.ACTION_AUTHORIZING, listener);
    }

    public static void getUserInfo(String platName, AuthListener listener) {
        fail(platName, Platform.ACTION_USER_INFO, listener);
    }

    /** Never authorized. */
    public static boolean isAuthorize(String platName) {
        return false;
    }

    /** Nothing to remove; the listener, if any, is not called. */
    public static void removeAuthorize(String platName, AuthListener listener) {
    }

    private static void fail(String platName, final int action, final AuthListener listener) {
        final Platform platform = new Platform(platName);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, action, NOT_AVAILABLE,
                        new IllegalStateException(platform.getName() + " not available"));
            }
        });
    }
}
