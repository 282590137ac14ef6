/*
 * Unlike most beans here, the page's list and total and each user's username and createTime are
 * public fields that callers read directly; createTime is a plain long.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.util.List;

/**
 * invite/listInvitedUser: a page of the users the signed-in user invited.
 */
public class InvitedUserBean extends Response {

    private Detail datas;

    public Detail getDatas() {
        return datas;
    }

    public static class Detail {
        public List<InvitedUser> list;
        public int total;
    }

    public static class InvitedUser {
        public String username;
        public long createTime;
    }
}
