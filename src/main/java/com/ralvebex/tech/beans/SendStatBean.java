/*
 * SendStat holds two public totals read straight from getDatas(): count as an int and money as a
 * double.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * How many red packets the user sent and their money (qdiandian/account/statSend).
 */
public class SendStatBean extends Response {

    private SendStat datas;

    public SendStat getDatas() {
        return datas;
    }

    public static class SendStat {
        public int count;
        public double money;
    }
}
