/*
 * Parsed backend response whose datas holds a signed WeChat order. The fields are package-private
 * so that PayManager copies them straight into a PayReq.
 */
package com.ralvebex.tech.manager.pay;

import com.cclong.cc.common.bean.Response;

/**
 * A WeChat payment the backend signed: what the WeChat SDK's PayReq takes, and the order it pays.
 */
public class PayWechatBean extends Response {

    private PayWechatData datas;

    public PayWechatData getDatas() {
        return datas;
    }

    public static class PayWechatData {
        String appid;
        String partnerid;
        String prepayid;
        String noncestr;
        String timestamp;
        String packageValue;
        String sign;
        String orderIds;
    }
}
