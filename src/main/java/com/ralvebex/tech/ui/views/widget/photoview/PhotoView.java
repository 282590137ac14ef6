/*
 * An image that zooms by its own view scale and pans by its own view translation rather than by a
 * drawable matrix. Two gesture detectors share each touch event once zoom is enabled. zoomTo and
 * panTo keep the scale in [1, MAX_SCALE] and the translation within the enlarged bounds.
 */
package com.ralvebex.tech.ui.views.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, once {@link #enable()}d, zooms: pinch to scale (1x to 3x), double tap to
 * toggle 2x, drag to pan while zoomed; a single tap is a click.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean zoomEnabled;
    /**
     * The current view scale; zoomTo keeps it between 1 and MAX_SCALE.
     */
    private float scale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch factor multiplies the current scale. From 2.8 a factor of 1.2 gives
                // 3.36, which is clamped to 3.
                zoomTo(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 goes back to 1; otherwise it jumps to 2.
                zoomTo(scale > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) {
                    // Returning false at 1x leaves drags unconsumed.
                    return false;
                }
                // dx and dy are the finger's scroll distances, so subtracting them makes the
                // picture follow the finger.
                panTo(getTranslationX() - dx, getTranslationY() - dy);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once no double tap follows, so a double tap never triggers the click
                // listener.
                return performClick();
            }
        });
    }

    /** Turns zooming on. */
    public void enable() {
        zoomEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // while zoomed, drags pan the picture instead of turning the page
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        // Every event is consumed once zoom is on, so clicks come only from onSingleTapConfirmed.
        return true;
    }

    private void zoomTo(float target) {
        scale = Math.max(1f, Math.min(MAX_SCALE, target));
        setScaleX(scale);
        setScaleY(scale);
        // Clamping the translation again after a zoom-out pulls the picture back, so no gap opens
        // at its edges.
        panTo(getTranslationX(), getTranslationY());
    }

    private void panTo(float x, float y) {
        // With a width of 400 at scale 2, maxX is 200. At scale 1 both limits are 0, so the
        // translation snaps back to 0.
        float maxX = (scale - 1f) * getWidth() / 2f;
        float maxY = (scale - 1f) * getHeight() / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
    }
}
