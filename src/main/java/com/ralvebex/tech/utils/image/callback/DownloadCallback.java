/*
 * Base for download results: a subclass implements onDownloaded and can use the context given to
 * the constructor.
 */
package com.ralvebex.tech.utils.image.callback;

import android.content.Context;

/**
 * Receives the local path of a downloaded image, on the main thread.
 */
public abstract class DownloadCallback {

    /**
     * Kept for subclasses only; ImageLoader.download does not read it.
     */
    protected Context context;

    public DownloadCallback(Context context) {
        this.context = context;
    }

    /**
     * @param imagePath the local file holding the image, or null when it could not be downloaded
     */
    public abstract void onDownloaded(String imagePath);
}
