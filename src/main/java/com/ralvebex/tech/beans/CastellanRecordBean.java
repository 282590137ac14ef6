/*
 * Detail pairs one page of trades with the overall total. Each Info describes a single trade: the
 * city, its time, two parties with their names, head pictures and money, and commiss. Every amount
 * is a String read through a getter, so callers do their own formatting. list and total are
 * public, so code reads them directly.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.util.List;

/**
 * A page of city trades (seller, buyer, prices, the seller's gain), as major/queryMainCityList
 * answers it.
 */
public class CastellanRecordBean extends Response {

    private Detail datas;

    public Detail getDatas() {
        return datas;
    }

    public static class Detail {
        public List<Info> list;
        public int total;
    }

    public static class Info {
        private String cityName;
        private long createTime;
        /**
         * The from* and to* fields come in matching triples of name, head picture and money; keep
         * them paired when adding fields.
         */
        private String fromUserName;
        private String fromHeadPic;
        private String fromMoney;
        private String toUserName;
        private String toHeadPic;
        private String toMoney;
        /**
         * commiss is a String like the money fields, so it is displayed as sent; it is null when
         * the answer omits it.
         */
        private String commiss;

        public String getCityName() {
            return cityName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getFromUserName() {
            return fromUserName;
        }

        public String getFromHeadPic() {
            return fromHeadPic;
        }

        public String getFromMoney() {
            return fromMoney;
        }

        public String getToUserName() {
            return toUserName;
        }

        public String getToHeadPic() {
            return toHeadPic;
        }

        public String getToMoney() {
            return toMoney;
        }

        public String getCommiss() {
            return commiss;
        }
    }
}
