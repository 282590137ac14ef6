/*
 * Internal event sink for ad lifecycle events, with one method per event. Unlike the public
 * listener interfaces, which receive only the ad space id, every method also gets the context, the
 * owning manager and the Ration being served. The managers' requestAd methods start each load
 * through an AdapterCallback's onRequest with this same argument order.
 */
package com.ralvebex.tech.interfaces;

import android.content.Context;
import android.view.ViewGroup;

import com.ralvebex.tech.manager.AdViewManager;
import com.ralvebex.tech.natives.NativeAdInfo;
import com.ralvebex.tech.util.obj.Ration;

import java.util.List;

public interface InnerCallback {
    void onRequest(Context context, AdViewManager adViewManager, Ration ration, String adspaceid);
    /**
     * Carries the native ads that were delivered, which is the data the native listener's
     * onAdRecieved passes on.
     */
    void onReturn(Context context, AdViewManager adViewManager, Ration ration, String adspaceid, List<NativeAdInfo> nativeAdsInfo);
    void onStatusChange(Context context, AdViewManager adViewManager, Ration ration, String adspaceid, int status);
    void onClicked(Context context, AdViewManager adViewManager, Ration ration, String adspaceid);
    void onAdSpreadNotifyCallback(Context context, AdViewManager adViewManager, Ration ration, String adspaceid, ViewGroup spreadAdView, int width, int height);
    void onAdStartPlay(Context context, AdViewManager adViewManager, Ration ration, String adspaceid);
    /**
     * The play outcome is a boxed Boolean, matching the video listener's onAdPlayEnd.
     */
    void onAdEndPlay(Context context, AdViewManager adViewManager, Ration ration, String adspaceid, Boolean success);
    void onClosed(Context context, AdViewManager adViewManager, Ration ration, String adspaceid);
    void onAdReady(Context context, AdViewManager adViewManager, Ration ration, String adspaceid);
    void onImpression(Context context, AdViewManager adViewManager, Ration ration, String adspaceid);
    void onFailed(Context context, AdViewManager adViewManager, Ration ration, String adspaceid);
    void onRotated(Context context, AdViewManager adViewManager, Ration ration, String adspaceid);
    void onSuccesed(Context context, AdViewManager adViewManager, Ration ration, String adspaceid);
}
