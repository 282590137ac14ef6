// Stand-in for the AMap map SDK (not served here): a plain view that lets the app's code run.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** Makes camera changes. */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
