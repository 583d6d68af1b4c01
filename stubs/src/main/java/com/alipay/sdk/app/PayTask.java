/* Stand-in for the Alipay SDK's PayTask (no registry serves the Alipay SDK): a pay SDK, so it pays
 * nothing. payV2 answers the resultStatus in RESULT_STATUS, "4000" (the order was not paid) unless a
 * test sets another. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The resultStatus payV2 answers: only tests change it. */
    public static volatile String RESULT_STATUS = "4000";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_STATUS);
        result.put("result", "");
        result.put("memo", "4000".equals(RESULT_STATUS) ? "订单支付失败" : "");
        return result;
    }
}
