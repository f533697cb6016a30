// Stands in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by any registry; payment is not rebuilt):
// there is no Alipay here, so every payment ends as cancelled by the user ("6001") and the order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        return result;
    }
}
