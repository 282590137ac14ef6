/*
 * This type is recursive: replyList holds CommentData, so replies have the same shape as comments.
 * Only thunbupCount and thunbUpId have setters, so a like can be shown or withdrawn on the loaded
 * object without parsing again.
 */
package com.ralvebex.tech.beans;

import java.util.List;

/**
 * A comment or a reply: who wrote it and when, its likes (thunbUpId is the signed-in user's like)
 * and, in a comment's detail, its replies.
 */
public class CommentData {

    private String id;
    private String userName;
    private String headPic;
    private String content;
    private long createTime;
    private int thunbupCount;
    /**
     * When a like changes, update this field and thunbupCount together so the count and the user's
     * like state stay consistent.
     */
    private String thunbUpId;
    private int replyCount;
    /**
     * The list may be null, for example when a comment's detail did not include its replies.
     */
    private List<CommentData> replyList;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getThunbupCount() {
        return thunbupCount;
    }

    public void setThunbupCount(int thunbupCount) {
        this.thunbupCount = thunbupCount;
    }

    public String getThunbUpId() {
        return thunbUpId;
    }

    public void setThunbUpId(String thunbUpId) {
        this.thunbUpId = thunbUpId;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public List<CommentData> getReplyList() {
        return replyList;
    }
}
