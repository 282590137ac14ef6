/*
 * Wraps the comment detail answer; datas stays null unless deserialisation fills it in.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

/**
 * A comment with its replies (qdiandian/comment/detail).
 */
public class CommentDetailBean extends Response {

    private CommentData datas;

    public CommentData getDatas() {
        return datas;
    }
}
