/*
 * Stand-in for the WeChat OpenSDK. The served package does not load under the JVM host, and no
 * WeChat app is here: the API reports WeChat as not installed and sends nothing, so no payment
 * is ever made through it.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean registerApp(String appId) {
                // Always false; OpenSDK returns true on successful registration.
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
