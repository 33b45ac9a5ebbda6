/*
 * Replaces the Huawei receiver-limit workaround (HuaweiVerifier, called under its shrunk name
 * b_2.a). Nothing here limits receivers, so there is nothing to work around.
 */
package com.llew.huawei.verifier;

import android.app.Application;

public final class b_2 {

    private b_2() {
    }

    public static void a(Application application) {
    }
}
