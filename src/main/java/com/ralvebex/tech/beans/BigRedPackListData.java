/*
 * Filled only by parsing, since it has no setters; BigRedPacketListBean wraps it as its datas.
 * getList returns null when the answer has no list, and total is then 0.
 */
package com.ralvebex.tech.beans;

import java.util.List;

/**
 * One page of big red packets and the total count.
 */
public class BigRedPackListData {

    private List<BigRedPackDetailInfo> list;
    private int total;

    public List<BigRedPackDetailInfo> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    /**
     * A packet on the square; recordId is set once the signed-in user has opened it.
     */
    public static class BigRedPackDetailInfo {
        private String id;
        /**
         * Callers can test this for null to tell the packets the user has opened from those not
         * yet opened.
         */
        private String recordId;
        private String sendUserName;
        private String sendUserHeadPic;
        private String message;
        /**
         * The amount is kept as a String, so any number formatting or arithmetic is up to the
         * caller.
         */
        private String amount;
        /**
         * This is an int, so it reads as 0 when the answer omits it.
         */
        private int totalGrabCount;

        public String getId() {
            return id;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getSendUserName() {
            return sendUserName;
        }

        public String getSendUserHeadPic() {
            return sendUserHeadPic;
        }

        public String getMessage() {
            return message;
        }

        public String getAmount() {
            return amount;
        }

        public int getTotalGrabCount() {
            return totalGrabCount;
        }
    }
}
