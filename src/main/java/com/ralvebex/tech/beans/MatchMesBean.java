/*
 * datas is declared as Object, so whatever JSON arrives is kept without a fixed shape; a caller
 * would have to check its runtime type before reading it.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * The answer to a bet or a payment with the balance (qdiandian/match/buy,
 * qdiandian/red/packet/save, qdiandian/major/addMainCity). The screens read only its code and msg;
 * datas is kept as whatever JSON came.
 */
public class MatchMesBean extends Response {

    private Object datas;

    public Object getDatas() {
        return datas;
    }
}
