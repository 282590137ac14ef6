/*
 * Nests the level inside datas: it is read as getDatas().getLevelCode(), a string such as K1, and
 * it is null when the answer lacks it.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * invite/statInvite: the level the signed-in user's invitations give (K1-K4).
 */
public class InviteDetailBean extends Response {

    private InviteDetailData datas;

    public InviteDetailData getDatas() {
        return datas;
    }

    public static class InviteDetailData {
        private String levelCode;

        public String getLevelCode() {
            return levelCode;
        }
    }
}
