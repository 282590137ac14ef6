/*
 * Carries one map poll: getDatas() leads to RedPacketInfo, whose setters let the packet lists,
 * notices, radius and password time be replaced after the answer arrives, while rain and
 * pollingTime stay read only. Both packet lists hold RedPacketData, which compares by id, so
 * packets from successive polls can be matched to each other.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.util.List;

/**
 * The home map's poll (qdiandian/red/packet/list): the packets within the user's circle, those
 * outside it, the notices, the radius, the next red packet rain and the polling time.
 */
public class RedPacketBean extends Response {

    private RedPacketInfo datas;

    public RedPacketInfo getDatas() {
        return datas;
    }

    public static class RedPacketInfo {
        private List<RedPacketData> redPakcetList;
        private List<RedPacketData> outerRedPacketList;
        private long passwordValidTime;
        private List<String> noticeList;
        /**
         * radius is an int here, while UserData keeps its radius as a double.
         */
        private int radius;
        private RedPacketRainData rain;
        /** ms between polls */
        private long pollingTime;

        public List<RedPacketData> getRedPakcetList() {
            return redPakcetList;
        }

        /**
         * The setters store the list passed in rather than a copy, so the caller and this object
         * share the same list.
         */
        public void setRedPakcetList(List<RedPacketData> redPakcetList) {
            this.redPakcetList = redPakcetList;
        }

        public List<RedPacketData> getOuterRedPacketList() {
            return outerRedPacketList;
        }

        public void setOuterRedPacketList(List<RedPacketData> outerRedPacketList) {
            this.outerRedPacketList = outerRedPacketList;
        }

        public long getPasswordValidTime() {
            return passwordValidTime;
        }

        public void setPasswordValidTime(long passwordValidTime) {
            this.passwordValidTime = passwordValidTime;
        }

        public List<String> getNoticeList() {
            return noticeList;
        }

        public void setNoticeList(List<String> noticeList) {
            this.noticeList = noticeList;
        }

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public RedPacketRainData getRain() {
            return rain;
        }

        /**
         * When the answer leaves pollingTime out, it is 0.
         */
        public long getPollingTime() {
            return pollingTime;
        }
    }
}
