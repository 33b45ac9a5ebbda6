/*
 * Replaces the Huawei receiver-limit workaround (HuaweiVerifier). Nothing here limits receivers, so there is nothing to work around.
 */
package com.llew.huawei.verifier;

import android.app.Application;

public final class LoadedApkHuaWei {

    private LoadedApkHuaWei() {
    }

    public static void hookHuaWeiVerifier(Application application) {
    }
}
