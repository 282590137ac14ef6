/*
 * Every value is a public field read without getters: SendRecordPage holds a page of SendRecord
 * rows and the total, money values are doubles, and counts are ints.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.util.List;

/**
 * A page of the red packets the user sent (qdiandian/account/listSend).
 */
public class SendRecordBean extends Response {

    private SendRecordPage datas;

    public SendRecordPage getDatas() {
        return datas;
    }

    public static class SendRecordPage {
        public List<SendRecord> list;
        public int total;
    }

    public static class SendRecord {
        public long id;
        public String message;
        public double money;
        public int count;
        public double remainMoney;
        public int remainCount;
        public long createTime;
    }
}
