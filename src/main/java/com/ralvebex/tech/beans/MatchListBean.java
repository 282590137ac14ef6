/*
 * Wraps the match list two levels deep, read as getDatas().getList(); that list is null when the
 * answer lacks it, and no paging total comes with it.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.util.List;

/**
 * The matches open for guessing, as qdiandian/match/querybyDateTime answers them.
 */
public class MatchListBean extends Response {

    private MatchListData datas;

    public MatchListData getDatas() {
        return datas;
    }

    public static class MatchListData {
        private List<Match> list;

        public List<Match> getList() {
            return list;
        }
    }
}
