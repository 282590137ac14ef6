// Stand-in for the AMap location SDK (a device service, not rebuilt here): reports one fixed
// position and address taken from system properties (amap.location.latitude, .longitude,
// .province, .city, .district, .street, .country), or an error when the device's location is off.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Context context;
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Reports once per call, posted to the main thread and dropped if stopLocation runs first,
     * unlike the AMap SDK's client, which keeps reporting at its option's interval until stopped.
     */
    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(locate());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation();
        android.location.LocationManager system =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (system == null || !system.isLocationEnabled()) {
            location.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION;
            return location;
        }
        // The position and address come from system properties or fixed defaults, never from the
        // device.
        location.latitude = Double.parseDouble(System.getProperty("amap.location.latitude", "39.9087"));
        location.longitude = Double.parseDouble(System.getProperty("amap.location.longitude", "116.3975"));
        location.country = System.getProperty("amap.location.country", "中国");
        location.province = System.getProperty("amap.location.province", "北京市");
        location.city = System.getProperty("amap.location.city", "北京市");
        location.district = System.getProperty("amap.location.district", "东城区");
        location.street = System.getProperty("amap.location.street", "东长安街");
        location.locationType = AMapLocation.LOCATION_TYPE_GPS;
        return location;
    }
}
