package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * What sharing an advert packet shares (qdiandian/advert/shareInfo).
 */
public class ShareAdBean extends Response {

    /**
     * Wraps ShareData, whose title, content and url are private strings filled by deserialisation;
     * getDatas() returns null when the answer has no datas.
     */
    private ShareData datas;

    public ShareData getDatas() {
        return datas;
    }

    public static class ShareData {
        private String title;
        private String content;
        private String url;
    }
}
