// Stand-in for the Alipay SDK (not served here): pays nothing; every payment answers "cancelled by the user".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay payment call. {@link #payV2(String, boolean)} answers at once (callers run it on a worker
 * thread) with {resultStatus=6001, memo=用户取消, result=}.
 */
public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always answers resultStatus 6001 with an empty result and shows no payment page, unlike the
     * Alipay SDK, which runs the payment and reports its real outcome.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
