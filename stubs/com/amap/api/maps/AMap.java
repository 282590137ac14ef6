// Stand-in for the AMap map SDK (not served here): a plain view that lets the app's code run.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map controller of a {@link MapView}: camera, markers, the marker click listener and the
 * screenshot. The camera starts over Beijing at zoom 10.
 */
public class AMap {

    public static final float MIN_ZOOM = 3f;
    public static final float MAX_ZOOM = 19f;

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<Marker>();
    private int nextMarkerId;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(39.908692, 116.397477), 10f);

    private OnMarkerClickListener onMarkerClickListener;

    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void onMarkerRemoved(Marker marker) {
            markers.remove(marker);
            mapView.invalidate();
        }

        @Override
        public void onMarkerMoved(Marker marker) {
            mapView.invalidate();
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    // ---------------------------------------------------------------- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        mapView.invalidate();
    }

    // ---------------------------------------------------------------- markers

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("Marker" + (++nextMarkerId), options, markerOwner);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    /** The markers on the map, in the order added. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    // ---------------------------------------------------------------- listeners

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    // ---------------------------------------------------------------- screenshot

    /** Answers on the main thread with a picture of the map view as it is drawn now. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                int width = Math.max(1, mapView.getWidth());
                int height = Math.max(1, mapView.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                mapView.draw(new Canvas(bitmap));
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, 1);
            }
        });
    }

    // ---------------------------------------------------------------- used by MapView

    List<Marker> markers() {
        return markers;
    }

    boolean markerClicked(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }
}
