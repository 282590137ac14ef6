// Stand-in for the Alipay SDK (not served here): pays nothing; answers "cancelled by the user" unless a test set it paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay payment call. {@link #payV2(String, boolean)} answers at once (callers run it on a worker
 * thread) with {resultStatus=6001, memo=用户取消, result=}, or with resultStatus 9000 after a test
 * called {@link #setStandInPaid(boolean)} with true.
 */
public class PayTask {

    private static volatile boolean standInPaid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook of the stand-in (not in the real SDK): later payments answer paid (true) or cancelled (false). */
    public static void setStandInPaid(boolean paid) {
        standInPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (standInPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
            result.put("result", "");
        }
        return result;
    }
}
