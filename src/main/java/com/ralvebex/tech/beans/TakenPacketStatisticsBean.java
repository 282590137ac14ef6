/*
 * Wraps one packet's totals in TakenPacketStatisticsData: counts are ints, amounts are strings
 * kept as the answer formats them, and feeMessage is a plain string. There are no setters, so
 * values stay as received, and the whole object is null when datas is missing.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * Totals of one red packet's takings (qdiandian/red/packet/statReceiveByRedPacketId).
 */
public class TakenPacketStatisticsBean extends Response {

    private TakenPacketStatisticsData datas;

    public TakenPacketStatisticsData getDatas() {
        return datas;
    }

    public static class TakenPacketStatisticsData {
        private int totalReceiveCount;
        private int totalSendCount;
        private String totalReceiveAmount;
        private String totalSendAmount;
        private String feeMessage;

        public int getTotalReceiveCount() {
            return totalReceiveCount;
        }

        public int getTotalSendCount() {
            return totalSendCount;
        }

        public String getTotalReceiveAmount() {
            return totalReceiveAmount;
        }

        public String getTotalSendAmount() {
            return totalSendAmount;
        }

        public String getFeeMessage() {
            return feeMessage;
        }
    }
}
