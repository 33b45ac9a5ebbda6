/*
 * Stand-in for the Alipay payment task. No Alipay is here: every payment answers failed
 * (resultStatus "4000", never "9000"), so no order is ever paid through it.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks in the real SDK; here it answers at once, with a failed payment. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝不可用");
        return result;
    }
}
