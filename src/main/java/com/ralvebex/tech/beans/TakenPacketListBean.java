/*
 * Wraps a page of takings: getDatas() gives TakenPacketListData, with the list of TakenPacketInfo
 * rows and the total. Each row names the taker and their headPic, gives the amount as a string and
 * the time as a long. All fields are private, with getters and no setters, so values come only
 * from deserialisation.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.util.List;

/**
 * A page of who took one red packet (qdiandian/red/packet/listReceiveByRedPacketId).
 */
public class TakenPacketListBean extends Response {

    private TakenPacketListData datas;

    public TakenPacketListData getDatas() {
        return datas;
    }

    public static class TakenPacketListData {
        private List<TakenPacketInfo> list;
        private int total;

        public List<TakenPacketInfo> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }

    public static class TakenPacketInfo {
        private String userName;
        private String headPic;
        private String amount;
        private long time;

        public String getUserName() {
            return userName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getAmount() {
            return amount;
        }

        public long getTime() {
            return time;
        }
    }
}
