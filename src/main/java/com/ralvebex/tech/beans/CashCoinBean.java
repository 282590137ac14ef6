/*
 * CashCoin uses primitive fields, so missing values read as 0. coin holds a whole count, while
 * cash can hold a fractional amount.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * The user's account, as qdiandian/account/myAccount answers it.
 */
public class CashCoinBean extends Response {

    private CashCoin datas;

    public CashCoin getDatas() {
        return datas;
    }

    public static class CashCoin {
        // red-packet coins
        public long coin;
        // cash balance in yuan
        public double cash;
    }
}
