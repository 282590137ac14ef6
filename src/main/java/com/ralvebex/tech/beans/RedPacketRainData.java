/*
 * Every value is read only except serverTime, which setServerTime can overwrite after parsing; id
 * is an int, while the times and count are longs.
 */
package com.ralvebex.tech.beans;

/**
 * The next red packet rain: its id, start (ms), duration (ms) and number of packets, with the
 * server time of the answer that announced it.
 */
public class RedPacketRainData {
    private int id;
    private long startTime;
    private long duration;
    private long count;
    private long serverTime;

    public int getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getCount() {
        return count;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
