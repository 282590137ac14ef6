/*
 * Unlike the response beans, this one is built through its constructor and changed through
 * setters, as a stored row needs. Its id is a long here, while RedPacketData keeps its id as a
 * string.
 */
package com.ralvebex.tech.beans;

/**
 * A red packet outside the user's circle, as the home map keeps it (greenDAO table
 * OUT_CIRCLE_PACKET_BEAN): its id, position and the day it was seen.
 */
public class OutCirclePacketBean {
    private long id;
    private double latitude;
    private double longitude;
    /**
     * date is a string, so matching a day means comparing exactly the text that was written when
     * the row was saved.
     */
    private String date;

    public OutCirclePacketBean(long id, double latitude, double longitude, String date) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
