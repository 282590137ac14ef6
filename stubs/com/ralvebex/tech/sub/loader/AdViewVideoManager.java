// Stand-in for the ad service's client side (not rebuilt here): "plays" a plain placeholder video ad in a dialog for a few seconds and reports through the loader listener.
package com.ralvebex.tech.sub.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.ralvebex.tech.sub.loader.loaderInterface.AdViewVideoListener;

public class AdViewVideoManager {
    /** How long the placeholder video plays. */
    public static final long PLAY_MILLIS = 3000;
    private final String key;
    private AdViewVideoListener listener;
    private boolean ready;

    public AdViewVideoManager(Context context, String key) {
        this.key = key;
        AdConfigService.post(() -> {
            if (listener == null) return;
            if (!AdConfigService.fills(998)) {
                listener.onFailedReceivedVideo("no fill");
                return;
            }
            listener.onReceivedVideo("ok");
            ready = true;
            listener.onVideoReady();
        }, 0);
    }

    public void setOnAdViewListener(AdViewVideoListener listener) {
        this.listener = listener;
    }

    public void playVideo(Context context) {
        if (!ready || !(context instanceof Activity)) {
            if (listener != null) listener.onPlayedError("not ready");
            return;
        }
        ready = false;
        TextView screen = new TextView(context);
        screen.setText("Video ad " + key);
        screen.setGravity(Gravity.CENTER);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(screen);
        dialog.setOnDismissListener(d -> listener.onVideoClosed());
        dialog.show();
        listener.onVideoStartPlayed();
        AdConfigService.post(() -> listener.onVideoFinished(), PLAY_MILLIS);
    }
}
