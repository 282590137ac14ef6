/*
 * Wraps one comment page; getDatas gives its list and total, and it is null unless deserialisation
 * fills datas.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * A page of comments (qdiandian/comment/list).
 */
public class CommonListBean extends Response {

    private CommonListDatas datas;

    public CommonListDatas getDatas() {
        return datas;
    }
}
