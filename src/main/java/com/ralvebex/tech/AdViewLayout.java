/*
 * Wraps a banner ad in a RelativeLayout that can show a close button at its right edge and that
 * sees taps before its children do. The owner keeps it current through updateRation and
 * updateInterface. onInterceptTouchEvent then uses the active ration, adapter and callback either
 * to handle a close tap or to report a banner click. The manager and adapter are held through soft
 * references, so the layout does not keep them reachable, and each use checks for null first.
 * removeAllViews is overridden so that clearing the ad keeps the close button.
 */
package com.ralvebex.tech;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvebex.tech.adapter.AdNetworkAdapter;
import com.ralvebex.tech.interfaces.InnerCallback;
import com.ralvebex.tech.manager.AdViewManager;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Ration;

import java.lang.ref.SoftReference;

public class AdViewLayout extends RelativeLayout {
    private double density;
    private Ration activeRation;
    /**
     * Fallback screen size in pixels, replaced in the constructor by the device's real width and
     * height.
     */
    private int screenHeight = 854;
    private int screenWidth = 480;
    /**
     * Close-button edge length in pixels. It stays 38 until setCloceBtn(true) recomputes it from
     * the screen width, and isCloseBtn uses whichever value is current.
     */
    private int imageWidth = 38;
    /**
     * Fixed view id for the close button, used to find it for removal and to spare it in
     * removeAllViews.
     */
    static public final int CLOSEBTNID = 1000001;
    private SoftReference<AdNetworkAdapter> currentAdpter;
    private InnerCallback innerCallback;
    /**
     * Optional size caps for onMeasure; 0 means no cap.
     */
    private int maxWidth = 0, maxHeight = 0;
    private SoftReference<AdViewManager> adViewManagerSoftReference;

    /**
     * The context must be an Activity, since it is cast for the density lookup; any other Context
     * throws ClassCastException here.
     */
    public AdViewLayout(Context context, AdViewManager adViewManager) {
        super(context);
        density = Tools.getDensity((Activity) context);
        screenWidth = Tools.getDeviceWidth(context.getApplicationContext());
        screenHeight = Tools.getDeviceHeight(context.getApplicationContext());
        adViewManagerSoftReference = new SoftReference<>(adViewManager);
    }

    public void updateRation(Ration ration) {
        this.activeRation = ration;
    }

    /**
     * Stored as a soft reference, so the adapter can be collected while the layout still exists.
     * The close path then skips stopping it.
     */
    public void updateInterface(AdNetworkAdapter currentAdapter, InnerCallback iCallback) {
        this.currentAdpter = new SoftReference<>(currentAdapter);

        this.innerCallback = iCallback;
    }

    /**
     * Only ACTION_UP is examined. A release inside the close-button area notifies the callback,
     * stops the adapter's banner and returns true, so the child ad view does not get that tap. Any
     * other release passes through, and for ration types outside the list below it is reported as
     * a banner click.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                boolean isClosedBtn = isCloseBtn(event);
                if (isClosedBtn) {
                    Tools.logInfo("Click the close btn");
                    if (innerCallback != null && this.adViewManagerSoftReference.get() != null)
                        innerCallback.onClosed(getContext(), adViewManagerSoftReference.get(), activeRation, activeRation.suffixKey);
                    if (currentAdpter != null && currentAdpter.get() != null)
                        currentAdpter.get().setBannerStop(true);
                    handled = true;
                } else {
                    // Ration types in this list are not reported from here. For every other type,
                    // a release outside the close area sends one banner click report.
                    if (activeRation != null
                            && activeRation.type != 38
                            && activeRation.type != 25
                            && activeRation.type != 30
                            && activeRation.type != 29
                            && activeRation.type != 42
                            && activeRation.type != 28
                            && activeRation.type != 26
                            && activeRation.type != 102
                            && activeRation.type != 62
                            && activeRation.type != 59
                            && activeRation.type != 4
                            && activeRation.type != 66
                            && activeRation.type != 72
                            && activeRation.type != 74
                            && activeRation.type != 6
                            && activeRation.type != 998
                            && activeRation.type != 997
                            && activeRation.type != 995
                            && activeRation.type != 996) {
                        Tools.logInfo("Intercepted ACTION_DOWN event 2, activeRation.type="
                                + activeRation.type);
                        if (!isClosedBtn) {
                            ConfigReportManager.getInstance(getContext()).clientReport("_banner", "click", activeRation);
                        }
                    }
                }
                break;
        }
        return handled;
    }

    /**
     * Removes every child except the close button, so the button survives when the ad view is
     * replaced.
     */
    @Override
    public void removeAllViews() {
        int childCount = getChildCount();
        // Iterate backwards so removals do not shift the children still to visit
        for (int cid = childCount - 1; cid >= 0; --cid) {
            if (getChildAt(cid) != null && getChildAt(cid).getId() != CLOSEBTNID)
                removeViewAt(cid);
        }
    }

    /**
     * The hit box is two button widths plus padding wide, ends just left of the screen's right
     * edge, and is centred vertically on the view. Example: screenWidth 480, density 1.5,
     * imageWidth 25, height 75 give padding (int)3.0 = 3. That makes x run from 480-50-6=424 to
     * 477 and y from 37-12-6=19 to 37+12+6=55. The widths come from the screen, so the box lines
     * up with the button only when the layout spans the screen from its left edge.
     */
    private boolean isCloseBtn(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int finalHeight = getHeight();
        int maxXLeft = screenWidth - 2 * imageWidth - 2 * (int) (2.0 * density);
        int maxXRight = screenWidth - (int) (2.0 * density);

        int maxYTop = finalHeight / 2 - imageWidth / 2 - 2 * (int) (2.0 * density);
        int maxYBottom = finalHeight / 2 + imageWidth / 2 + 2 * (int) (2.0 * density);

        if (x >= maxXLeft && x <= maxXRight && y >= maxYTop && y <= maxYBottom)
            return true;
        else
            return false;
    }

    /**
     * false removes the close button if present. true builds a square button one third of
     * screenWidth/6.4 wide (720 px gives 37), centred vertically, with its right edge 2 px in from
     * the screen width.
     */
    public void setCloceBtn(boolean flag) {
        if (!flag) {
            View view = this.findViewById(CLOSEBTNID);

            if (view != null) {
                removeView(view);
            }
        } else {
            imageWidth = (int) ((double) screenWidth / 6.4 / 3.0);
            ImageView imageView = new ImageView(this.getContext());
            imageView.setId(CLOSEBTNID);
            imageView.setClickable(true);
            // The image is read from the classpath resource /assets/close_ad_btn.png, not from
            // Android resources.
            imageView.setBackgroundDrawable(new BitmapDrawable(getClass().getResourceAsStream("/assets/close_ad_btn.png")));
            LayoutParams params = new LayoutParams(imageWidth, imageWidth);
            params.leftMargin = screenWidth - imageWidth - 2;
            params.addRule(CENTER_VERTICAL);
            addView(imageView, params);
        }
    }

    /**
     * Clamps each dimension to maxWidth or maxHeight when that cap is positive and the parent
     * offers more. For example, maxWidth 320 with 480 offered becomes AT_MOST 320, even if the
     * parent's mode was EXACTLY. Otherwise the parent's spec passes through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        int finalWidthMeasureSpec;
        int finalHeightMeasureSpec;

        if (maxWidth > 0 && measuredWidth > maxWidth) {
            finalWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        } else {
            finalWidthMeasureSpec = widthMeasureSpec;
        }

        if (maxHeight > 0 && measuredHeight > maxHeight) {
            finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } else {
            finalHeightMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(finalWidthMeasureSpec, finalHeightMeasureSpec);
    }
}
