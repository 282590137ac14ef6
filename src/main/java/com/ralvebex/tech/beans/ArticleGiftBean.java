/*
 * The reward sits in the nested Gift object; datas is never assigned in this class, so it stays
 * null unless parsing fills it.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * An article's reading reward, as qdiandian/article/remainGiftCount/{id} and
 * qdiandian/article/submit/{id} answer it: the coins a reward brings (or brought) and how many
 * rewards the user can still get.
 */
public class ArticleGiftBean extends Response {

    private Gift datas;

    public Gift getDatas() {
        return datas;
    }

    public static class Gift {
        /**
         * These are primitive ints, so a value missing from the answer reads as 0, not null.
         */
        public int coin;
        public int remain;
    }
}
