/* Stand-in for the Huawei HMS agent token-request callback. */
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {

    void onResult(int rtnCode);
}
