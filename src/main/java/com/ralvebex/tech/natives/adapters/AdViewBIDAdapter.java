/*
 * Bridges AdViewNativeManager into the AdNetworkAdapter flow. load registers the class only when
 * that manager class can be found, initAdapter stores the context and the ration's suffix key, and
 * handle creates the manager with this adapter as its listener. Its callbacks then come back here:
 * ads go to onAdReturned, failures to onAdFailed and progress to onAdStatusChange, all with the
 * same context, key and ration.
 */
package com.ralvebex.tech.natives.adapters;

import android.content.Context;
import android.view.View;

import com.ralvebex.tech.AdViewAdRegistry;
import com.ralvebex.tech.adapter.AdNetworkAdapter;
import com.ralvebex.tech.manager.AdViewManager;
import com.ralvebex.tech.natives.NativeAdInfo;
import com.ralvebex.tech.sub.loader.AdViewNativeManager;
import com.ralvebex.tech.sub.loader.loaderInterface.AdViewNativeListener;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Ration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Native adapter registered as "998_native". It asks an AdViewNativeManager for as many ads as the
 * load wanted and hands them on as NativeAdInfo, whose onClick reports the click.
 */
public class AdViewBIDAdapter extends AdNetworkAdapter implements AdViewNativeListener {
    private Context context;
    private String key;
    private AdViewNativeManager nativeManager;

    private static int networkType() {
        return 998;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            // If the class is absent, forName throws ClassNotFoundException, which is caught
            // below, so nothing is registered and load returns quietly.
            if (Class.forName("com.ralvebex.tech.sub.loader.AdViewNativeManager") != null) {
                registry.registerClass(networkType() + "_native", AdViewBIDAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        this.key = ration.suffixKey;
        this.context = context;
    }

    @Override
    public void handle() {
        Tools.logInfo("Into AdBid native");
        AdViewManager adViewManager = adViewManagerReference.get();
        if (adViewManager != null) {
            // The manager asks for getAdCount(key) ads under ration.parentKey; when the manager
            // reference is empty, handle returns without requesting anything.
            nativeManager = new AdViewNativeManager(context, ration.parentKey, adViewManager.getAdCount(key));
            nativeManager.setOnAdViewListener(this);
        }
    }

    @Override
    public void onNativeAdReceived(List<HashMap> nativeAdInfo) {
        List<NativeAdInfo> ads = new ArrayList<>();
        // Each map becomes one NativeAdInfo, in the same order; an empty list still reaches
        // onAdReturned as an empty list.
        for (HashMap ad : nativeAdInfo) {
            NativeAdInfo info = new NativeAdInfo() {
                @Override
                public void onClick(View view, int x, int y) {
                    // Every ad reports its click through onAdClick with this adapter's context,
                    // key and ration; x and y are not used.
                    onAdClick(context, key, ration);
                }
            };
            // A missing key gives a null URL, while a value that is not a String throws
            // ClassCastException here.
            info.setIconUrl((String) ad.get("iconUrl"));
            info.setImageUrl((String) ad.get("imageUrl"));
            ads.add(info);
        }
        super.onAdReturned(context, key, ration, ads);
    }

    @Override
    public void onNativeAdReceiveFailed(String message) {
        Tools.logInfo("AdBid native failure, msg=" + message);
        super.onAdFailed(context, key, ration);
    }

    @Override
    public void onDownloadStatusChange(int percent) {
        super.onAdStatusChange(context, key, ration, percent);
    }
}
