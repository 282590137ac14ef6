/*
 * Holds what one packet screen shows, read through getters. Only two values can change after the
 * answer arrives: setThunbUpId stores a like's id, such as the one CommonPriaseBean returns, and
 * setTextCommentCount replaces the comment count. Everything else stays as received. position
 * leads to a nested PositionData holding the city and district.
 */
package com.ralvebex.tech.beans;

import java.util.List;

/**
 * A red packet seen by the signed-in user: sender, message and pictures, what the user took
 * (flag 1, amount), takers, scope, position, reads, likes and comments.
 */
public class RedPacketDetailData {

    private String redPacketId;
    private String recordId;
    private int sendType;
    private int advertType;
    private int type;
    private int flag;
    /**
     * amount and coinCount are strings, kept as the answer formats them rather than as numbers.
     */
    private String amount;
    private String coinCount;
    private String sendUserName;
    private String sendUserHeadPic;
    private String message;
    private List<String> pictureList;
    /**
     * totalGrabCount and the size of userHeadPicList are separate values, so the count of takers
     * can differ from the number of avatars available to show.
     */
    private int totalGrabCount;
    private List<String> userHeadPicList;
    private String scopeText;
    /**
     * position is null when the answer has none; its city and district are the two place parts
     * that SymbolEnum's "·" can join.
     */
    private PositionData position;
    private int totalClickCount;
    private int thunbUpCount;
    private String thunbUpId;
    private int textCommentCount;
    private long createTime;

    public String getRedPacketId() {
        return redPacketId;
    }

    public String getRecordId() {
        return recordId;
    }

    public int getSendType() {
        return sendType;
    }

    public int getAdvertType() {
        return advertType;
    }

    public int getType() {
        return type;
    }

    public int getFlag() {
        return flag;
    }

    public String getAmount() {
        return amount;
    }

    public String getCoinCount() {
        return coinCount;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getSendUserHeadPic() {
        return sendUserHeadPic;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getPictureList() {
        return pictureList;
    }

    public int getTotalGrabCount() {
        return totalGrabCount;
    }

    public List<String> getUserHeadPicList() {
        return userHeadPicList;
    }

    public String getScopeText() {
        return scopeText;
    }

    public PositionData getPosition() {
        return position;
    }

    public int getTotalClickCount() {
        return totalClickCount;
    }

    public int getThunbUpCount() {
        return thunbUpCount;
    }

    public String getThunbUpId() {
        return thunbUpId;
    }

    public void setThunbUpId(String thunbUpId) {
        this.thunbUpId = thunbUpId;
    }

    public int getTextCommentCount() {
        return textCommentCount;
    }

    public void setTextCommentCount(int textCommentCount) {
        this.textCommentCount = textCommentCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public static class PositionData {
        private String city;
        private String district;

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }
    }
}
