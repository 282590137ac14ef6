// Stand-in for the AMap location SDK: one reported position with its address, or an error code.
package com.amap.api.location;

/**
 * Unlike the AMap SDK's class, which extends android.location.Location, this stub is a plain
 * object holding only these fields.
 */
public class AMapLocation {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int LOCATION_TYPE_GPS = 1;

    int errorCode;
    int locationType;
    double latitude;
    double longitude;
    String country;
    String province;
    String city;
    String district;
    String street;

    public int getErrorCode() {
        return errorCode;
    }

    public int getLocationType() {
        return locationType;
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
