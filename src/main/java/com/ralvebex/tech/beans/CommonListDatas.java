/*
 * Neither field has a setter, so both come only from deserialisation, and list is null when the
 * answer leaves it out.
 */
package com.ralvebex.tech.beans;

import java.util.List;

/**
 * One page of comments and the total count.
 */
public class CommonListDatas {

    private List<CommentData> list;
    private int total;

    public List<CommentData> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
