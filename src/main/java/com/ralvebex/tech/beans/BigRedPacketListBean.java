/*
 * Wraps a BigRedPackListData page as datas; getDatas returns null until parsing sets it.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * A page of the square's big red packets (qdiandian/red/packet/redpacklist).
 */
public class BigRedPacketListBean extends Response {

    private BigRedPackListData datas;

    public BigRedPackListData getDatas() {
        return datas;
    }
}
