// Stand-in for the AMap map SDK (not served here): a plain view that lets the app's code run.
package com.amap.api.maps.model;

/** Makes marker icons. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }

    /** The default pin (drawn by the map view as a red dot). */
    public static BitmapDescriptor defaultMarker() {
        // Carries no image, unlike the SDK's built-in pin.
        return new BitmapDescriptor(null, 0);
    }
}
