/*
 * CastellanDetail has private fields and getters only, so a parsed answer is read-only. money is a
 * String that callers format or parse themselves. userId is an int and reads as 0 when absent.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * A city's owner and price, as major/getByCityNo answers it.
 */
public class CastellanBean extends Response {

    private CastellanDetail datas;

    public CastellanDetail getDatas() {
        return datas;
    }

    public static class CastellanDetail {
        private String userName;
        private String money;
        private String headPic;
        private String cityName;
        private int userId;

        public String getUserName() {
            return userName;
        }

        public String getMoney() {
            return money;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getCityName() {
            return cityName;
        }

        public int getUserId() {
            return userId;
        }
    }
}
