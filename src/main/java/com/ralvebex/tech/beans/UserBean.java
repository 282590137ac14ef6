/*
 * Holds the signed-in user. UserData is Serializable, so it can be passed in an Intent or written
 * out whole. diandiToken is the string token from the answer and userId is an int. radius is a
 * double, and setRadius can change it after login; it is the only field not fixed by the answer.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.io.Serializable;

/**
 * The signed-in user, as user/login and user/info answer it.
 */
public class UserBean extends Response {

    private UserData datas;

    public UserData getDatas() {
        return datas;
    }

    public static class UserData implements Serializable {
        private String diandiToken;
        private int userId;
        private String username;
        private String headPic;
        private String mobile;
        private double radius;
        private String realName;
        private String alipayNo;

        public String getDiandiToken() {
            return diandiToken;
        }

        public int getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getMobile() {
            return mobile;
        }

        public double getRadius() {
            return radius;
        }

        public void setRadius(double radius) {
            this.radius = radius;
        }

        public String getRealName() {
            return realName;
        }

        public String getAlipayNo() {
            return alipayNo;
        }
    }
}
