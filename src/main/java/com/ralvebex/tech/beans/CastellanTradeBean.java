/*
 * Unlike CastellanRecordBean.Info, these Info fields are public with no getters. money arrives as
 * a String. total counts all records, while list holds only this page.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.util.List;

/**
 * A page of the cities a user bought or sold, as major/mainCitySellorOwn answers it.
 */
public class CastellanTradeBean extends Response {

    private Detail datas;

    public Detail getDatas() {
        return datas;
    }

    public static class Detail {
        public List<Info> list;
        public int total;
    }

    public static class Info {
        public String cityName;
        public String money;
        public long createTime;
    }
}
