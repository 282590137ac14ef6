package com.ralvebex.tech.utils.image.callback;

import android.content.Context;

/**
 * The end of a picture download: the local path, or an empty one when it failed. Called on the
 * main thread.
 */
public abstract class DownloadCallback {

    protected final Context context;

    public DownloadCallback(Context context) {
        this.context = context;
    }

    public abstract void onDownloaded(String imagePath);
}
