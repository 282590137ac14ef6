/*
 * The SMS result sits in datas, apart from any code the Response base carries; callers compare
 * getDatas().getCode() with "0" to learn whether the message was sent.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * user/sendMessage and user/bandMobile: the SMS service's own code ("0" sent).
 */
public class MobileMsgBean extends Response {

    private MobileMsg datas;

    public MobileMsg getDatas() {
        return datas;
    }

    public static class MobileMsg {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
