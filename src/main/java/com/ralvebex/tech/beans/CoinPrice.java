/*
 * CoinPriceDate.price is a boxed Float, so a day without a price reads as null and must be checked
 * before unboxing. totalValue and price arrive as Strings, while totalCount is a double.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.util.List;

/**
 * coin/myCoin: the user's red-packet coins, the current price and the last seven days' prices.
 */
public class CoinPrice extends Response {

    private CoinPriceData datas;

    public CoinPriceData getDatas() {
        return datas;
    }

    public static class CoinPriceData {
        public double totalCount;
        public String totalValue;
        public String price;
        public List<CoinPriceDate> priceList;
    }

    public static class CoinPriceDate {
        public Float price;
        public String day;
    }
}
