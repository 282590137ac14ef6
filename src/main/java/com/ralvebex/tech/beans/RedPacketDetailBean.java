/*
 * Only wraps RedPacketDetailData; datas stays null unless deserialisation fills it in.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * A red packet as its detail page shows it (qdiandian/red/packet/detail and open).
 */
public class RedPacketDetailBean extends Response {

    private RedPacketDetailData datas;

    public RedPacketDetailData getDatas() {
        return datas;
    }
}
