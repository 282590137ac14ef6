/*
 * All four CastellanDetail values are Strings, counts and amounts alike, so they are shown as sent
 * and are null when missing. This nested class is separate from CastellanBean.CastellanDetail even
 * though both share the name.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * The owner's fields of account/myAccount: yesterday's and total income, cities owned and sold.
 */
public class CastellanMineBean extends Response {

    private CastellanDetail datas;

    public CastellanDetail getDatas() {
        return datas;
    }

    public static class CastellanDetail {
        private String grantMoney;
        private String auctionMoney;
        private String ownCity;
        private String sellCity;

        public String getGrantMoney() {
            return grantMoney;
        }

        public String getAuctionMoney() {
            return auctionMoney;
        }

        public String getOwnCity() {
            return ownCity;
        }

        public String getSellCity() {
            return sellCity;
        }
    }
}
