/*
 * Shares one AMap location client across the app: registering a listener starts locating, and the
 * client stops once the last listener unregisters. Each successful fix becomes a MapLocation,
 * which is kept in memory, written to the cache and pushed to a snapshot of the listeners along
 * with AMap's location type. Failed fixes are dropped, so the last good position stays.
 */
package com.ralvebex.tech.manager.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.ralvebex.tech.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the user through the AMap client while anyone is registered, keeps the last position
 * (also in the cache under "key_maplocaotion", where screens read it) and tells the listeners.
 */
public class LocationManager implements AMapLocationListener {

    public static final String KEY_LOCATION = "key_maplocaotion";

    private static LocationManager instance;

    private final Context context;
    private final AMapLocationClient client;
    private final List<LocationListener> listeners = new ArrayList<>();
    private MapLocation location;

    public interface LocationListener {
        void onLocationChanged(int type, MapLocation location);
    }

    private LocationManager(Context context) {
        this.context = context;
        client = new AMapLocationClient(context);
        client.setLocationListener(this);
    }

    public static LocationManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton never holds on to an
            // activity.
            instance = new LocationManager(context.getApplicationContext());
        }
        return instance;
    }

    public void register(LocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Runs on every register, even when the listener was already present.
        client.startLocation();
    }

    public void unregister(LocationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            client.stopLocation();
        }
    }

    public boolean hasLocation() {
        return location != null;
    }

    public MapLocation getLocation() {
        return location;
    }

    public boolean isLocationEnabled() {
        android.location.LocationManager system =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return system != null && system.isLocationEnabled();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // On error, the location and the cache stay unchanged and no listener is called.
        if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        location = new MapLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getCountry(),
                aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict(), aMapLocation.getStreet());
        CacheUtils.save(context, location, KEY_LOCATION);
        // Iterating over a copy lets a listener unregister itself from inside the callback without
        // a ConcurrentModificationException.
        for (LocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(aMapLocation.getLocationType(), location);
        }
    }
}
