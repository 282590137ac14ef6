/*
 * Carries the invitation through datas down to one field, inviteUrl; getDatas() is null when the
 * answer has no datas, so callers check it before they read the url.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * The user's invitation, as qdiandian/invite/myInvite answers it.
 */
public class InviteInfoBean extends Response {

    private InviteInfo datas;

    public InviteInfo getDatas() {
        return datas;
    }

    public static class InviteInfo {
        // the page a shared invitation opens
        private String inviteUrl;

        public String getInviteUrl() {
            return inviteUrl;
        }
    }
}
