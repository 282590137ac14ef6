/*
 * Wraps the credited amounts as floats, read as getDatas().getCoin() and getCash(); each is 0 when
 * datas is present but leaves that amount out.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * The answer to a red packet rain's submit: the coins and cash it credited.
 */
public class RedPacketRainResultBean extends Response {

    private Result datas;

    public Result getDatas() {
        return datas;
    }

    public static class Result {
        private float coin;
        private float cash;

        public float getCoin() {
            return coin;
        }

        public float getCash() {
            return cash;
        }
    }
}
