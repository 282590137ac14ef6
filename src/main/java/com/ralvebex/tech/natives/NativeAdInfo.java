/*
 * Holds one native ad's icon and image URLs, filled in by the setters after construction; onClick
 * does nothing here, so a tap is reported only when an adapter's subclass overrides it.
 */
package com.ralvebex.tech.natives;

import android.view.View;

/**
 * One native ad for the app to lay out itself. Adapters that can report clicks override onClick.
 */
public class NativeAdInfo {
    private String iconUrl;
    private String imageUrl;

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** Called by the app when the user taps the view showing this ad, at (x, y) in it. */
    public void onClick(View view, int x, int y) {
    }
}
