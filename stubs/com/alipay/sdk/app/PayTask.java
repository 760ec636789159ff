/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android), which no registry
 * serves. payV2 opens no payment and asks nothing: it answers at once as if the user had cancelled
 * (resultStatus "6001"), so a payment through this stand-in always ends unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * The activity is ignored, while Alipay's PayTask uses it to show the payment.
     */
    public PayTask(Activity activity) {
    }

    /** The result map of an Alipay payment: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
