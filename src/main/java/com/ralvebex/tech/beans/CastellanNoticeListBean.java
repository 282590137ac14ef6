/*
 * Here datas is the list itself rather than a page object, so there is no total; each element is a
 * CastellanNoticeBean.CastellanNoticeDetail.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.util.List;

/**
 * The notices of a user's cities, as user/notice/queryByUserId answers them.
 */
public class CastellanNoticeListBean extends Response {

    private List<CastellanNoticeBean.CastellanNoticeDetail> datas;

    public List<CastellanNoticeBean.CastellanNoticeDetail> getDatas() {
        return datas;
    }
}
