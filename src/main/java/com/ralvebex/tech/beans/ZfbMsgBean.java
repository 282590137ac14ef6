/*
 * The signed order string arrives through getDatas().getAlipay_result(), named as the answer's own
 * field, and it is null when the answer lacks it.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * An order to pay with Alipay: the signed order string the Alipay SDK takes.
 */
public class ZfbMsgBean extends Response {

    private ZfbMsg datas;

    public ZfbMsg getDatas() {
        return datas;
    }

    public static class ZfbMsg {
        private String alipay_result;

        public String getAlipay_result() {
            return alipay_result;
        }
    }
}
