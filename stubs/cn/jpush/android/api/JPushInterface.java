/* Stand-in for JPush: no push service here; setup and alias calls do nothing, no registration id. */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setChannel(Context context, String channel) {
    }

    public static void stopPush(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    /** Empty: the device never registers. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
