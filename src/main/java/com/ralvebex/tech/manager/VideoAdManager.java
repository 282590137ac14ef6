/*
 * Singleton manager for video ad spaces, whose ids carry the "_video" suffix. loadAd registers the
 * listener and queues a LoadAdTask. requestAd reports failure when there is no Ration or no
 * network; otherwise it creates, stores and starts an adapter. playVideo and cleanAd take the bare
 * id and append "_video" themselves to reach that adapter. There is no timed rotation for video
 * spaces.
 */
package com.ralvebex.tech.manager;

import android.content.Context;

import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.adapter.AdNetworkAdapter;
import com.ralvebex.tech.interfaces.AdViewVideoListener;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Ration;

import java.util.concurrent.TimeUnit;

public class VideoAdManager extends AdViewManager {

    private static VideoAdManager instance;


    private VideoAdManager(Context context) {
        super(context);
    }

    public static VideoAdManager getInstance(Context context) {

        if (instance == null) {
            instance = new VideoAdManager(context);
        }
        return instance;
    }

    public void init(InitConfiguration configuration, String[] sdkKey) {
        super.initWithSuffix(configuration, sdkKey, "_video");
    }


    public void loadAd(Context context, String adspaceid, AdViewVideoListener listener) {
        registerListener(adspaceid, "_video",listener);
        // The listener is registered before the task is queued, so it is in place when the load
        // reports back.
        getScheduler().execute(new AdViewManager.LoadAdTask(context, this, adspaceid, "_video"));
    }


    @Override
    protected void rotateAd(String adspaceid) {
        Tools.logInfo("Rotating Ad");
        AdRationConfig adRationLayout = getAdConfig(adspaceid);
        // Picks from the rollover list, the same as rotatePriorityAd below.
        Ration ration = pickRation(adRationLayout.getRollovers());
        AdRationConfig adRationConfig = getAdConfig(adspaceid);
        adRationConfig.setActiveRation(ration);
        handler.post(new AdViewManager.ShowAdTask(this, adspaceid));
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
        handler.post(new AdViewManager.ShowAdTask(this, adspaceid));
    }

    /**
     * Empty, so video spaces are never rotated on a timer.
     */
    @Override
    @Deprecated
    protected void scheduleRotation(String adspaceid) {
    }



    /**
     * Playback goes through showInstl, the same adapter call interstitials use. If nothing is
     * stored under the suffixed id, it only logs.
     */
    public void playVideo(Context context, String adspaceid) {
        AdNetworkAdapter adNetworkAdapter = getAdapter(adspaceid + "_video");
        if (adNetworkAdapter != null) {
            adNetworkAdapter.showInstl(context);
        } else {
            Tools.logInfo("video adapter is null ,show ad failed");
        }
    }


    /**
     * Takes the bare id and silently does nothing when no adapter is stored.
     */
    public void cleanAd(String adspaceid) {
        AdNetworkAdapter adNetworkAdapter = getAdapter(adspaceid + "_video");
        if (adNetworkAdapter != null) {
            adNetworkAdapter.clean();
        }
    }

    @Override
    protected void requestAd(String adspaceid) {
        try {
            Ration nextRation = getNextRation(adspaceid);
            AdViewVideoListener videoListener = (AdViewVideoListener) getListener(adspaceid, "_video");
            if (nextRation == null) {
                Tools.logDebug("nextRation is null!");
                // Strips the suffix before reporting; for example, "reward_video" becomes
                // "reward".
                if (videoListener != null) videoListener.onAdFailed(adspaceid.replace("_video", ""));
                return;
            }

            // Being offline fails at once, with no retry.
            if (!Tools.isConnectInternet(context))
            {
                Tools.logInfo("network is unavailable");
                if (videoListener != null) videoListener.onAdFailed(adspaceid.replace("_video", ""));
                return;
            }

            Tools.logDebug(String.format("Showing ad:\nname: %s", nextRation.name));

            AdNetworkAdapter adapter = AdNetworkAdapter.handleAd(getAdSettings(adspaceid), this, nextRation);
            if (adapter != null) {
                AdapterCallback callback = new AdapterCallback();
                adapter.setAdapterCallback(callback);
                // The adapter is stored before onRequest, so playVideo can reach it while the
                // request is in flight.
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
