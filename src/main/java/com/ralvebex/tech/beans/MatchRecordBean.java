/*
 * Wraps one page of bets as public fields read without getters: Detail holds the page's list and
 * its total, and each Info is one bet.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.util.List;

/**
 * One page of the user's bets, as qdiandian/match/queryMatchDetail answers it.
 */
public class MatchRecordBean extends Response {

    private Detail datas;

    public Detail getDatas() {
        return datas;
    }

    public static class Detail {
        public List<Info> list;
        public int total;
    }

    /** One bet: status 1 waiting for the result, 2 lost, 3 won; budprize the reward. */
    public static class Info {
        public int status;
        public String title;
        public long red_count;
        /**
         * budprize is a double while red_count is a whole long, so only the reward can carry a
         * fraction.
         */
        public double budprize;
        public long create_time;
    }
}
