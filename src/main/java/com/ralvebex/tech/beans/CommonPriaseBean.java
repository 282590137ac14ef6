/*
 * Nests PriaseData inside datas, so the like's id is read as getDatas().getThunbUpId(), the same
 * kind of id RedPacketDetailData keeps and can set; either step may be null.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * The answer to a like (qdiandian/comment/add with type 2): the like's id.
 */
public class CommonPriaseBean extends Response {

    private PriaseData datas;

    public PriaseData getDatas() {
        return datas;
    }

    public static class PriaseData {
        private String thunbUpId;

        public String getThunbUpId() {
            return thunbUpId;
        }
    }
}
