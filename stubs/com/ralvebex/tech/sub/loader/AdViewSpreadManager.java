// Stand-in for the ad service's client side (not rebuilt here): puts a plain placeholder splash ad into the app's container, closes it after a few seconds and reports through the loader listener.
package com.ralvebex.tech.sub.loader;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvebex.tech.sub.loader.loaderInterface.AdViewSpreadListener;

public class AdViewSpreadManager {
    /** How long the splash ad stays up. */
    public static final long SHOW_MILLIS = 3000;
    private final RelativeLayout parent;
    private final TextView text;
    private final ViewGroup container;
    private AdViewSpreadListener listener;
    private int notifyType;
    private boolean cancelled;

    public AdViewSpreadManager(Activity activity, String key, ViewGroup container) {
        this.container = container;
        parent = new RelativeLayout(activity);
        parent.setBackgroundColor(Color.WHITE);
        text = new TextView(activity);
        text.setText("Ad " + key);
        text.setGravity(Gravity.CENTER);
        parent.addView(text, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        AdConfigService.post(() -> {
            if (listener == null || cancelled) return;
            if (container != null) container.addView(parent, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onAdReceived();
            if (notifyType != 0) listener.onAdNotifyCustomCallback(notifyType, 0);
            listener.onAdDisplayed();
            AdConfigService.post(() -> {
                if (cancelled) return;
                cancelAd();
                listener.onAdClosed();
            }, SHOW_MILLIS);
        }, 0);
    }

    public void setSpreadNotifyType(int type) {
        notifyType = type;
    }

    public void setHtmlSupport(int flag) {
    }

    public void setLogo(String logo) {
        text.setText(logo);
    }

    public void setLogo(int logoResId) {
    }

    public ViewGroup getParentLayout() {
        return parent;
    }

    public void setOnAdViewListener(AdViewSpreadListener listener) {
        this.listener = listener;
    }

    public void cancelAd() {
        cancelled = true;
        if (container != null) container.removeView(parent);
    }

    public void destroy() {
        cancelAd();
    }
}
