/*
 * Stand-in for the Alipay open-auth task (deduction signing). No Alipay is here: the callback
 * answers on the main thread with a failure code, never 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.util.Map;

public class OpenAuthTask {

    /** Result code for "Alipay is not installed". */
    private static final int NOT_INSTALLED = 4001;

    public OpenAuthTask(Activity activity) {
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, final Callback callback,
                        boolean showLoading) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(NOT_INSTALLED, "支付宝不可用", new Bundle());
            }
        });
    }

    public enum BizType {
        Deduct
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }
}
