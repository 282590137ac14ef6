/*
 * Detail holds one page of Info entries; total counts every entry, not only those in this page's
 * list.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.util.List;

/**
 * A page of a ledger (coin/list, account/listCash): entries and the total count.
 */
public class BalanceBean extends Response {

    private Detail datas;

    public Detail getDatas() {
        return datas;
    }

    public static class Detail {
        public List<Info> list;
        public int total;
    }

    public static class Info {
        /** 1 income, otherwise expense */
        public int ieType;
        /**
         * count is a double, so it can carry fractional amounts. Whether an entry is income or
         * expense comes from ieType, not from the sign of count.
         */
        public double count;
        public long createTime;
        public String title;
    }
}
