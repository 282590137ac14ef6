/*
 * Lays out two circular image views in one square of space: the big one centred, the small one
 * centred on its rim. onMeasure and onLayout both get the two radii from the view size and
 * radiusScale through bigRadius and smallRadius, so they stay in step. setAngle and setRadiusScale
 * only store a value and ask for a new layout. CircleImageView clips each image to its circle.
 */
package com.ralvebex.tech.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An avatar in a big circle with a badge in a small circle. The small circle's centre sits on the
 * big circle's edge at an angle (degrees, clockwise from the right, so 45 is bottom right and 230
 * upper left); its radius is a share of the big radius. The big circle is as large as the view
 * allows with the small circle still inside it.
 */
public class IdentityImageView extends ViewGroup {

    private CircleImageView bigCircleImageView;
    private CircleImageView smallCircleImageView;
    private int angle = 45;
    private float radiusScale = 0.28f;

    public IdentityImageView(Context context) {
        this(context, null);
    }

    public IdentityImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdentityImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bigCircleImageView = new CircleImageView(context);
        smallCircleImageView = new CircleImageView(context);
        addView(bigCircleImageView);
        // Added after the big circle, so the small one is drawn on top of it.
        addView(smallCircleImageView);
    }

    public ImageView getBigCircleImageView() {
        return bigCircleImageView;
    }

    public ImageView getSmallCircleImageView() {
        return smallCircleImageView;
    }

    public void setAngle(int angle) {
        this.angle = angle;
        requestLayout();
    }

    /**
     * The small circle's radius as a share of the big circle's radius.
     */
    public void setRadiusScale(float radiusScale) {
        // A negative scale becomes 0, which makes the small circle zero-sized and lets the big one
        // fill half the shorter side.
        this.radiusScale = Math.max(0f, radiusScale);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // without a size from the layout the view is 60dp square
        int preferred = (int) (60 * getResources().getDisplayMetrics().density);
        // resolveSize takes an exact size as given; otherwise it uses the preferred size, capped
        // by any at-most limit.
        int width = resolveSize(preferred, widthMeasureSpec);
        int height = resolveSize(preferred, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int big = 2 * bigRadius(width, height);
        int small = 2 * smallRadius(width, height);
        // Children are measured exactly, so their own layout params have no effect.
        bigCircleImageView.measure(MeasureSpec.makeMeasureSpec(big, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(big, MeasureSpec.EXACTLY));
        smallCircleImageView.measure(MeasureSpec.makeMeasureSpec(small, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(small, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int cx = width / 2;
        int cy = height / 2;
        int bigRadius = bigRadius(width, height);
        int smallRadius = smallRadius(width, height);
        bigCircleImageView.layout(cx - bigRadius, cy - bigRadius, cx + bigRadius, cy + bigRadius);
        double radians = Math.toRadians(angle);
        // Screen y grows downward, so a positive sine moves the small centre down.
        int sx = cx + (int) Math.round(bigRadius * Math.cos(radians));
        int sy = cy + (int) Math.round(bigRadius * Math.sin(radians));
        smallCircleImageView.layout(sx - smallRadius, sy - smallRadius, sx + smallRadius, sy + smallRadius);
    }

    // big radius R with R + R * scale = half the shorter side
    private int bigRadius(int width, int height) {
        // Example: a 180px square at scale 0.28 gives 90 / 1.28 = 70.3, so a big radius of 70 and
        // a small radius of 19. At 45 degrees the small centre is (139, 139), and the small circle
        // reaches at most 70 + 19 = 89 from the centre, inside the 90 available.
        return (int) (Math.min(width, height) / 2f / (1f + radiusScale));
    }

    private int smallRadius(int width, int height) {
        return (int) (bigRadius(width, height) * radiusScale);
    }

    /**
     * An ImageView cut to the circle inside its bounds; the image fills it, cropped at the centre.
     */
    private static class CircleImageView extends ImageView {

        private final Path outside = new Path();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CircleImageView(Context context) {
            super(context);
            setScaleType(ScaleType.CENTER_CROP);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            outside.reset();
            outside.setFillType(Path.FillType.INVERSE_WINDING);
            // Inverse fill makes the path cover everything outside the circle of radius min(w, h)
            // / 2.
            outside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        }

        @Override
        @SuppressWarnings("deprecation")
        protected void onDraw(Canvas canvas) {
            // Drawing goes to an offscreen layer so the clear below erases only this view's pixels
            // and not whatever lies beneath; restoring the count composites the layer back.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            // everything outside the circle is cleared from the layer
            canvas.drawPath(outside, clearPaint);
            canvas.restoreToCount(count);
        }
    }
}
