/*
 * CastellanNoticeDetail carries a notice's text plus a list of NoticeImg. Upload reuses NoticeImg
 * as the single picture it returns, and CastellanNoticeListBean reuses CastellanNoticeDetail for
 * its list. All fields are private and read through getters only.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.util.List;

/**
 * A city's notice: its text and pictures, as user/notice/queryCityByUserId answers it.
 */
public class CastellanNoticeBean extends Response {

    private CastellanNoticeDetail datas;

    public CastellanNoticeDetail getDatas() {
        return datas;
    }

    public static class CastellanNoticeDetail {
        private String notice;
        /**
         * The list may be null or empty; each entry carries nothing but a url.
         */
        private List<NoticeImg> picList;
        private String cityId;
        private String cityName;

        public String getNotice() {
            return notice;
        }

        public List<NoticeImg> getPicList() {
            return picList;
        }

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }
    }

    /**
     * Used both inside notices and as the whole datas of Upload, so any change here affects both
     * answers.
     */
    public static class NoticeImg {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /** The answer of file/noticeupload: the uploaded picture's url. */
    public static class Upload extends Response {
        /**
         * Upload extends Response itself, so it is parsed as a separate answer rather than nested
         * inside a notice.
         */
        private NoticeImg datas;

        public NoticeImg getDatas() {
            return datas;
        }
    }
}
