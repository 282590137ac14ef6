/*
 * Wraps an article page as getDatas().getList(), with the total count beside it; a caller can
 * compare how many items it has loaded with total to tell whether more pages remain.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.util.List;

/**
 * One page of articles, as qdiandian/article/list answers it.
 */
public class NewsListBean extends Response {

    private NewsListData datas;

    public NewsListData getDatas() {
        return datas;
    }

    public static class NewsListData {
        private List<NewsInfo> list;
        private int total;

        public List<NewsInfo> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }
}
