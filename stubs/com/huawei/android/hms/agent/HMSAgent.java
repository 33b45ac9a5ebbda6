/* Stand-in for the Huawei HMS push agent: no HMS here; connect and token requests answer with an error code. */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

    /** Result code for "HMS is not available on this device". */
    private static final int NO_HMS = -1005;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private HMSAgent() {
    }

    /** @return false: the agent could not start */
    public static boolean init(Application application) {
        // Always false in this stub; the real agent returns true once it has started.
        return false;
    }

    public static void destroy() {
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(NO_HMS);
            }
        });
    }

    public static final class Push {

        private Push() {
        }

        /** Answers once with the error code; no token ever reaches a PushReceiver. */
        public static void getToken(final GetTokenHandler handler) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(NO_HMS);
                }
            });
        }
    }
}
