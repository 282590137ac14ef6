/*
 * Plain value holder filled from one AMap fix. It is Serializable because LocationManager stores
 * it through CacheUtils under KEY_LOCATION and screens read it back.
 */
package com.ralvebex.tech.manager.location;

import java.io.Serializable;

/**
 * The user's last position and its address, as the location manager keeps it.
 */
public class MapLocation implements Serializable {

    /**
     * Coordinates as AMap reported them; the address strings below are copied unchanged from the
     * same fix.
     */
    private double latitude;
    private double longitude;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;

    public MapLocation(double latitude, double longitude, String country, String province, String city,
                       String district, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
