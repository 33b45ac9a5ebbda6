/* Stand-in for the WeChat OpenSDK API handle (see WXAPIFactory). */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Only three methods; OpenSDK's IWXAPI also has handleIntent and more.
 */
public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    /** @return whether the request reached WeChat */
    boolean sendReq(BaseReq req);
}
