// Stand-in for the AMap map SDK (not served here): a plain view that lets the app's code run.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * The map view: a plain background (no tiles) with the markers drawn at their places for the
 * current camera (Web Mercator, 256 dp per tile). A tap on a marker goes to the marker click
 * listener.
 */
public class MapView extends FrameLayout {

    private static final int BACKGROUND = Color.rgb(0xF2, 0xEF, 0xE9);

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here, while the AMap SDK's view needs them to create, pause
     * and release its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a flat background and the markers are drawn, with no map tiles.
        canvas.drawColor(BACKGROUND);
        for (Marker marker : map.markers()) {
            RectF bounds = markerBounds(marker);
            if (bounds == null) {
                continue;
            }
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
            if (icon != null) {
                canvas.drawBitmap(icon, null, bounds, paint);
            } else {
                paint.setColor(Color.rgb(0xE8, 0x3B, 0x3B));
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = 10 * getResources().getDisplayMetrics().density;
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    tap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        List<Marker> markers = map.markers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            RectF bounds = markerBounds(marker);
            if (bounds != null && bounds.contains(x, y)) {
                map.markerClicked(marker);
                return;
            }
        }
    }

    private RectF markerBounds(Marker marker) {
        if (marker.getPosition() == null) {
            return null;
        }
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
        float density = getResources().getDisplayMetrics().density;
        float width = icon != null ? icon.getWidth() : 20 * density;
        float height = icon != null ? icon.getHeight() : 20 * density;
        PointF point = toScreen(marker.getPosition());
        float left = point.x - width * marker.getAnchorU();
        float top = point.y - height * marker.getAnchorV();
        return new RectF(left, top, left + width, top + height);
    }

    private double worldSize() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private PointF toScreen(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize();
        double x = (worldX(latLng.longitude) - worldX(camera.target.longitude)) * size + getWidth() / 2.0;
        double y = (worldY(latLng.latitude) - worldY(camera.target.latitude)) * size + getHeight() / 2.0;
        return new PointF((float) x, (float) y);
    }
}
