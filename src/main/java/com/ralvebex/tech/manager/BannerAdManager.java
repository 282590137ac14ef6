/*
 * Singleton manager for banner ad spaces, whose ids carry the "_banner" suffix. loadAd registers
 * the listener and queues a LoadAdTask. requestAd then picks the next Ration and checks the screen
 * lock, the connection and whether the banner view is shown. It either defers, retries or hands a
 * new adapter to the banner's AdViewLayout and starts the request. Timed rotation keeps one
 * pending future per ad space in rotateTasks, and a request that goes ahead cancels that future.
 */
package com.ralvebex.tech.manager;

import android.content.Context;
import android.view.View;

import com.ralvebex.tech.AdViewLayout;
import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.adapter.AdNetworkAdapter;
import com.ralvebex.tech.interfaces.AdViewBannerListener;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Extra;
import com.ralvebex.tech.util.obj.Ration;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BannerAdManager extends AdViewManager {
    private static BannerAdManager instance;
    /**
     * Pending RotateTask futures keyed by the suffixed ad space id; scheduleRotation writes them
     * and requestAd cancels them.
     */
    private static HashMap<String, ScheduledFuture<?>> rotateTasks;

    private BannerAdManager(Context context) {
        super(context);
        rotateTasks = new HashMap<>();
    }

    public static BannerAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new BannerAdManager(context);
        }
        return instance;
    }

    public void init(InitConfiguration configuration, String[] sdkKey) {
        super.initWithSuffix(configuration, sdkKey, "_banner");
    }


    /**
     * @param context
     * @param listener listen the  AdView callback
     */
    public void loadAd(Context context, String adspaceid, AdViewBannerListener listener) {
        // The listener is registered before the task is queued, so it is in place by the time the
        // background load reports back.
        registerListener(adspaceid, "_banner", listener);
        getScheduler().execute(new LoadAdTask(context, this, adspaceid, "_banner"));
    }

    /**
     * Adds the suffix only when it is missing, so "home" and "home_banner" both resolve to the
     * layout for "home_banner".
     */
    public AdViewLayout getBannerView(Context context, String idbox) {
        String adId = idbox;
        if (!adId.endsWith("_banner")) {
            adId += "_banner";
        }
        return super.createAdLayout(context, this, adId);
    }

    @Override
    protected void rotateAd(String adspaceid) {
        Tools.logInfo("Rotating Ad");
        // Picks from the whole ad config, whereas rotatePriorityAd picks only from the rollover
        // list.
        Ration ration = pickRationFromConfig(getAdConfig(adspaceid));
        AdRationConfig adRationConfig = getAdConfig(adspaceid);
        adRationConfig.setActiveRation(ration);

        handler.post(new ShowAdTask(this, adspaceid));
    }

    @Override
    protected void scheduleRetry(String adspaceid, int secs) {
        // Used with 5 seconds when the device is offline.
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

    @Override
    protected void scheduleRotation(String adspaceid) {
        Extra extra = getAdConfig(adspaceid).getExtra();
        int cycleTime = extra.cycleTime;
        Tools.logInfo("Will call rotateAd() in " + cycleTime + " seconds");
        // The delay is the config's cycleTime in seconds; for example, a cycleTime of 30 queues a
        // RotateTask 30 seconds out.
        rotateTasks.put(adspaceid, getScheduler().schedule(new RotateTask(this, adspaceid), cycleTime, TimeUnit.SECONDS));
    }

    @Override
    protected void requestAd(String adspaceid) {
        try {
            // With no Ration left, the config is disabled but a rotation is still scheduled, so
            // the space is tried again after cycleTime instead of reporting failure.
            Ration nextRation = getNextRation(adspaceid);
            if (nextRation == null) {
                Tools.logInfo("nextRation is null!");
                disableAdConfig(getAdConfig(adspaceid));
                scheduleRotation(adspaceid);
                return;
            }
            // A locked screen defers by a full rotation cycle, while no network only waits the
            // 5-second retry.
            if (Tools.isScreenLocked(context)){
                Tools.logInfo("screen is locked");
                scheduleRotation(adspaceid);
                return;
            }
            if (!Tools.isConnectInternet(context))
            {
                Tools.logInfo("network is unavailable");
                scheduleRetry(adspaceid, 5);
                return;
            }

            if (getNextRation(adspaceid) != null) {
                Tools.logInfo("Showing ad:\nname: " + nextRation.name);
            }

            // Cancels a rotation that is still queued, so it does not fire on top of the request
            // being started now.
            if (rotateTasks.get(adspaceid) != null && !rotateTasks.get(adspaceid).isDone()) {
                Tools.logInfo("rotateTask will be canceled, now");
                rotateTasks.get(adspaceid).cancel(true);
            }
            View adViewLayout = findAdView(this, adspaceid);
            if (adViewLayout == null) {
                Tools.logInfo("Banner run error, need re-init");
                AdViewBannerListener bannerListener = (AdViewBannerListener) getListener(adspaceid, "_banner");
                // Reports the id without its suffix; for example, "home_banner" becomes "home".
                if (bannerListener != null) bannerListener.onAdFailed(adspaceid.replace("_banner", ""));
                return;
            }

            AdNetworkAdapter currentAdapter = getAdapter(adspaceid);
            // A stopped adapter whose view is hidden returns without rescheduling, which ends
            // rotation for this space.
            if (currentAdapter != null && currentAdapter.isBannerStoped() && !adViewLayout.isShown()) {
                Tools.logInfo("banner stop request, will be removed");
                return;
            }

            // A hidden view whose adapter is still active keeps cycling, so the banner is tried
            // again after cycleTime.
            if (!adViewLayout.isShown()) {
                Tools.logInfo("Banner isn't shown");
                scheduleRotation(adspaceid);
                return;
            }

            AdapterCallback callback = new AdapterCallback();
            AdNetworkAdapter adapter = AdNetworkAdapter.handleAd(getAdSettings(adspaceid), this, nextRation);
            if (adapter != null) {
                ((AdViewLayout) adViewLayout).updateInterface(adapter, callback);
                adapter.setAdapterCallback(callback);
                setAdapter(adspaceid, adapter);
                callback.onRequest(context, this, nextRation, adspaceid);
            }
        } catch (Throwable t) {
            Tools.logWarn("Caught an exception in adapter:", t);
            // Any failure, including a failed cast or adapter error, falls back to a Ration taken
            // from the rollover list.
            rotatePriorityAd(adspaceid);
        }
    }
}
