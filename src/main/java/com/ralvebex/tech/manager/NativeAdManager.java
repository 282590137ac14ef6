/*
 * Singleton manager for native ad spaces, whose ids carry the "_native" suffix. loadAdCount
 * registers the listener and queues a LoadAdTask that carries the requested ad count, and loadAd
 * is the one-ad case. requestAd reports failure to the listener when there is no Ration or no
 * network; otherwise it creates an adapter, stores it and starts the request. Native spaces have
 * no timed rotation, and this class offers no show method.
 */
package com.ralvebex.tech.manager;

import android.content.Context;

import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.adapter.AdNetworkAdapter;
import com.ralvebex.tech.interfaces.AdViewNativeListener;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Ration;

import java.util.concurrent.TimeUnit;

public class NativeAdManager extends AdViewManager {

    private static NativeAdManager instance;

    private NativeAdManager(Context context) {
        super(context);
    }

    public static NativeAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAdManager(context);
        }
        return instance;
    }

    public void init(InitConfiguration configuration, String[] sdkKey) {
        super.initWithSuffix(configuration, sdkKey, "_native");
    }

    public void loadAdCount(Context context, String adspaceid, int adnum, AdViewNativeListener listener) {
        registerListener(adspaceid, "_native", listener);
        // The count goes to LoadAdTask unchanged; nothing here checks that it is positive.
        getScheduler().execute(new AdViewManager.LoadAdTask(context, this, adspaceid, "_native", adnum));
    }

    public void loadAd(Context context, String adspaceid, AdViewNativeListener listener) {
        // Requests exactly one native ad.
        loadAdCount(context, adspaceid, 1, listener);
    }

    @Override
    protected void rotateAd(String adspaceid) {
        Tools.logInfo("Rotating Ad");
        AdRationConfig adRationLayout = getAdConfig(adspaceid);
        // Picks from the rollover list, the same as rotatePriorityAd below.
        Ration ration = pickRation(adRationLayout.getRollovers());
        AdRationConfig adRationConfig = getAdConfig(adspaceid);
        adRationConfig.setActiveRation(ration);
        handler.post(new ShowAdTask(this, adspaceid));
    }

    @Override
    protected void scheduleRetry(String adspaceid, int secs) {
        getScheduler().schedule(new RetryTask(this, adspaceid), secs, TimeUnit.SECONDS);
    }

    @Override
    protected void rotatePriorityAd(String adspaceid) {
        Tools.logInfo("Rotating Pri Ad");
        AdRationConfig adRationLayout = getAdConfig(adspaceid);
        Ration ration = pickRation(adRationLayout.getRollovers());
        AdRationConfig adRationConfig = getAdConfig(adspaceid);
        adRationConfig.setActiveRation(ration);
        handler.post(new ShowAdTask(this, adspaceid));
    }

    /**
     * Empty, so native spaces are never reloaded on a timer.
     */
    @Override
    protected void scheduleRotation(String adspaceid) {
    }

    @Override
    protected void requestAd(String adspaceid) {
        try {
            Ration nextRation = getNextRation(adspaceid);
            AdViewNativeListener nativeListener = (AdViewNativeListener) getListener(adspaceid, "_native");
            if (nextRation == null) {
                Tools.logDebug("nextRation is null!");
                // Strips the suffix before reporting; for example, "feed_native" becomes "feed".
                if (nativeListener != null) nativeListener.onAdFailed(adspaceid.replace("_native", ""));
                return;
            }
            // Being offline fails at once, with no retry.
            if (!Tools.isConnectInternet(context)) {
                Tools.logInfo("network is unavailable");
                if (nativeListener != null) nativeListener.onAdFailed(adspaceid.replace("_native", ""));
                return;
            }
            Tools.logDebug(String.format("Showing ad:\nname: %s", nextRation.name));

            AdNetworkAdapter adapter = AdNetworkAdapter.handleAd(getAdSettings(adspaceid), this, nextRation);

            if (adapter != null) {
                AdapterCallback callback = new AdapterCallback();
                adapter.setAdapterCallback(callback);
                // The adapter is stored under the suffixed id before the request starts.
                setAdapter(adspaceid, adapter);
                callback.onRequest(context, this, nextRation, adspaceid);
            }
        } catch (Throwable t) {
            Tools.logWarn("Caught an exception in adapter:", t);
            // Any failure falls back to a Ration taken from the rollover list.
            rotatePriorityAd(adspaceid);
        }
    }

}
