/*
 * Per-call display settings read by ImageLoader's load and show. The setters return the same
 * object so calls chain, e.g. new ImageLoaderOptions(view).setRadius(8).setHorizontalMargin(40).
 */
package com.ralvebex.tech.utils.image.options;

import android.widget.ImageView;

import com.ralvebex.tech.R;

/**
 * How one image is shown in its view: rounded corners, the margin that sizes a full-width image,
 * and the images shown while it loads and when it fails.
 */
public class ImageLoaderOptions {

    /**
     * Stored and returned by getView; ImageLoader takes the view as its own argument and does not
     * read this one.
     */
    private ImageView view;
    private int radius;
    private int horizontalMargin;
    /**
     * There is no setter, so every load uses this same resource as both placeholder and error
     * image.
     */
    private int placeholderRes = R.mipmap.base_ic_empty;
    private int errorRes = R.mipmap.base_ic_empty;

    public ImageLoaderOptions(ImageView view) {
        this.view = view;
    }

    /**
     * Corner radius in pixels of the view; 0 keeps square corners.
     */
    public ImageLoaderOptions setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * Pixels left and right of the view together. When above 0, the view is sized to the screen
     * width minus this margin and given the height the image's proportions ask for.
     */
    public ImageLoaderOptions setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        return this;
    }

    public ImageView getView() {
        return view;
    }

    public int getRadius() {
        return radius;
    }

    public int getHorizontalMargin() {
        return horizontalMargin;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public int getErrorRes() {
        return errorRes;
    }
}
