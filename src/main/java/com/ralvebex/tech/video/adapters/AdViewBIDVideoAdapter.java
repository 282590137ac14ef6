/*
 * Bridges an AdViewVideoManager to the adapter framework. load registers the class under a video
 * key, and initAdapter stores the context and key. handle builds the manager with the ration's
 * parent key and listens to it. Each listener method passes its event up to AdNetworkAdapter with
 * the stored context, key and ration.
 */
package com.ralvebex.tech.video.adapters;

import android.content.Context;

import com.ralvebex.tech.AdViewAdRegistry;
import com.ralvebex.tech.adapter.AdNetworkAdapter;
import com.ralvebex.tech.manager.AdViewManager;
import com.ralvebex.tech.sub.loader.AdViewVideoManager;
import com.ralvebex.tech.sub.loader.loaderInterface.AdViewVideoListener;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Ration;

/**
 * Video adapter registered as "998_video". It drives an AdViewVideoManager, plays through it on
 * showInstl and forwards its events.
 */
public class AdViewBIDVideoAdapter extends AdNetworkAdapter implements AdViewVideoListener {
    private Context context;
    private String key;
    private AdViewVideoManager videoManager;

    private static int networkType() {
        return 998;
    }

    /**
     * Class.forName throws when the loader class is absent, and the empty catch then leaves the
     * key unregistered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.ralvebex.tech.sub.loader.AdViewVideoManager") != null) {
                registry.registerClass(networkType() + "_video", AdViewBIDVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // Every forwarded event reports suffixKey, while handle gives the manager parentKey.
        this.key = ration.suffixKey;
        this.context = context;
    }

    @Override
    public void handle() {
        Tools.logInfo("Into AdBid video");
        // When the manager reference has been cleared, no video manager is made and showInstl then
        // does nothing.
        if (adViewManagerReference.get() != null) {
            videoManager = new AdViewVideoManager(context, ration.parentKey);
            videoManager.setOnAdViewListener(this);
        }
    }

    @Override
    public void showInstl(Context context) {
        if (videoManager != null) videoManager.playVideo(context);
    }

    /**
     * The message is dropped here; only the failure path logs it.
     */
    @Override
    public void onReceivedVideo(String message) {
        super.onAdRecieved(context, key, ration);
    }

    @Override
    public void onFailedReceivedVideo(String message) {
        Tools.logInfo("AdBid video failure, msg=" + message);
        super.onAdFailed(context, key, ration);
    }

    /**
     * A playback error ends the ad with false, while onVideoFinished ends it with true.
     */
    @Override
    public void onPlayedError(String message) {
        super.onAdEndPlay(context, key, ration, false);
    }

    @Override
    public void onVideoStartPlayed() {
        super.onAdStartPlay(context, key, ration);
    }

    @Override
    public void onVideoReady() {
        super.onAdReady(context, key, ration);
    }

    @Override
    public void onVideoClosed() {
        super.onAdClosed(context, key, ration);
    }

    @Override
    public void onVideoFinished() {
        super.onAdEndPlay(context, key, ration, true);
    }
}
