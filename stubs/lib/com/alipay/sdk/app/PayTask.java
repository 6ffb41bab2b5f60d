// Stand-in for the Alipay SDK's PayTask: no payment service here, so every payment ends unpaid (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> testResult;

    public PayTask(Activity activity) {
    }

    /** Test hook: the answer every payV2 gives from now on; null brings back the unpaid answer. */
    public static void setTestResult(Map<String, String> result) {
        testResult = result;
    }

    /**
     * orderInfo and isShowPayLoading are ignored here; the Alipay SDK sends the order to Alipay
     * and waits for its answer.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        if (testResult != null) {
            return new HashMap<>(testResult);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
