/*
 * Sends one WeChat pay request per call and turns the later broadcast answer into a success or
 * failure callback. The constructor registers a local receiver, payByWechat remembers the order
 * ids and sends the request, and the receiver reports against those ids. release must be called
 * when the activity goes away, to unregister the receiver and drop the listener. A failure to
 * reach WeChat is reported at once with code -1.
 */
package com.ralvebex.tech.manager.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralvebex.tech.manager.AppConstants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Pays a signed order through WeChat and tells the listener how it ended. WeChat's answer reaches
 * the app's pay callback, which hands it on as a local broadcast (AppConstants.wxPayAction) with
 * the answer's "errCode" (0: paid).
 */
public class PayManager {

    public static final String PAY_TYPE_WECHAT = "wechat";
    public static final String EXTRA_ERR_CODE = "errCode";

    public interface PayListener {
        void onPaySuccess(String orderIds);

        /** The payment did not go through: the order, WeChat's error code and the pay type. */
        void onPayFailure(String orderIds, String errCode, String payType);
    }

    private final Activity activity;
    private PayListener listener;
    private String orderIds;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null) {
                return;
            }
            // A missing errCode reads as -1 and counts as a failure.
            int errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            if (errCode == 0) {
                listener.onPaySuccess(orderIds);
            } else {
                listener.onPayFailure(orderIds, String.valueOf(errCode), PAY_TYPE_WECHAT);
            }
        }
    };

    public PayManager(Activity activity, PayListener listener) {
        this.activity = activity;
        this.listener = listener;
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(AppConstants.wxPayAction));
    }

    public void payByWechat(PayWechatBean.PayWechatData data) {
        // Stored before sending so the receiver can report the same ids; a second payment replaces
        // them.
        orderIds = data.orderIds;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, data.appid);
        api.registerApp(data.appid);
        PayReq req = new PayReq();
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        req.packageValue = data.packageValue;
        req.sign = data.sign;
        // Short-circuit: if WeChat is not installed the request is never sent. Either that case or
        // a rejected send reports failure with code "-1".
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            if (listener != null) {
                listener.onPayFailure(orderIds, "-1", PAY_TYPE_WECHAT);
            }
        }
    }

    public void release() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        // Clearing the listener also stops a later payByWechat call from reporting an immediate
        // failure.
        listener = null;
    }
}
