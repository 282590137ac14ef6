/*
 * Holds a map packet's string id and coordinates, all filled by deserialisation, since the class
 * has no setters or constructor.
 */
package com.ralvebex.tech.beans;

/**
 * One red packet on the home map. Two are the same packet when their ids are equal.
 */
public class RedPacketData {
    private String id;
    private double latitude;
    private double longitude;

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        // Coordinates are ignored, so two packets with id "7" are equal even at different
        // positions; a packet with a null id matches no other.
        return o instanceof RedPacketData && id != null && id.equals(((RedPacketData) o).id);
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals: the same id gives the same hash, and a null id gives 0.
        return id == null ? 0 : id.hashCode();
    }
}
