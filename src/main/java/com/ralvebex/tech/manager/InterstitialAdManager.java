/*
 * Singleton manager for interstitial ad spaces, whose ids carry the "_instl" suffix. loadAd
 * registers the listener and queues a LoadAdTask. requestAd reports failure to the listener at
 * once when there is no Ration or no network; otherwise it creates, stores and starts an adapter.
 * The public show, view, report and clean methods take the bare id and append "_instl" themselves
 * to reach that stored adapter. There is no timed rotation for these spaces.
 */
package com.ralvebex.tech.manager;

import android.content.Context;
import android.view.View;

import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.adapter.AdNetworkAdapter;
import com.ralvebex.tech.interfaces.AdViewInstlListener;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Ration;

import java.util.concurrent.TimeUnit;

public class InterstitialAdManager extends AdViewManager {

    private static InterstitialAdManager instance;

    private InterstitialAdManager(Context context) {
        super(context);
    }

    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) instance = new InterstitialAdManager(context);
        return instance;
    }

    public void init(InitConfiguration configuration, String[] sdkKey) {
        super.initWithSuffix(configuration, sdkKey, "_instl");
    }


    public void loadAd(Context context, String adspaceid, AdViewInstlListener listener) {
        registerListener(adspaceid, "_instl",listener);
        getScheduler().execute(new AdViewManager.LoadAdTask(context, this, adspaceid, "_instl"));
    }


    @Override
    protected void rotateAd(String adspaceid) {
        Tools.logInfo("Rotating Ad");

        AdRationConfig adRationLayout = getAdConfig(adspaceid);

        // Picks from the rollover list, the same choice rotatePriorityAd makes.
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
     * Empty, so any rotation the base schedules does nothing for interstitials.
     */
    @Override
    @Deprecated
    protected void scheduleRotation(String adspaceid) {
    }

    /**
     * Callers pass the id without its suffix, because the suffix is appended here; if no adapter
     * is stored, the call only logs.
     */
    public void showInterstitial(Context context, String adspaceid) {
        AdNetworkAdapter adNetworkAdapter = getAdapter(adspaceid + "_instl");
        if (adNetworkAdapter != null) {
            adNetworkAdapter.showInstl(context);
        } else {
            Tools.logInfo("instl adapter is null ,show ad failed");
        }
    }

    public View getAdView(String adspaceid) {
        AdNetworkAdapter adNetworkAdapter = getAdapter(adspaceid + "_instl");
        // Returns null when no adapter is stored, so callers must check the result before adding
        // it to a layout.
        return adNetworkAdapter != null ? adNetworkAdapter.getContentView() : null;
    }

    public void reportImpression(String adspaceid) {
        AdNetworkAdapter adNetworkAdapter = getAdapter(adspaceid + "_instl");
        if (adNetworkAdapter != null) {
            // Passes null as the first argument together with the bare id; reportClick below does
            // the same.
            adNetworkAdapter.reportImpression(null, adspaceid);
        } else {
            Tools.logInfo("instl adapter is null report impression failed");
        }
    }

    public void reportClick(String adspaceid) {
        AdNetworkAdapter adNetworkAdapter = getAdapter(adspaceid + "_instl");
        if (adNetworkAdapter != null) {
            adNetworkAdapter.reportClick(null, adspaceid);
        } else {
            Tools.logInfo("instl adapter is null report click failed");
        }
    }

    /**
     * Silently does nothing when no adapter is stored under the suffixed id.
     */
    public void cleanAd(String adspaceid) {
        AdNetworkAdapter adNetworkAdapter = getAdapter(adspaceid + "_instl");
        if (adNetworkAdapter != null) {
            adNetworkAdapter.clean();
        }
    }

    @Override
    protected void requestAd(String adspaceid) {
        try {
            Ration nextRation = getNextRation(adspaceid);
            // The listener is fetched up front so that both early exits can report failure.
            AdViewInstlListener instlListener = (AdViewInstlListener) getListener(adspaceid, "_instl");
            if (nextRation == null) {
                Tools.logDebug("nextRation is null!");
                // Strips the suffix before reporting; for example, "menu_instl" becomes "menu".
                if (instlListener != null) instlListener.onAdFailed(adspaceid.replace("_instl", ""));
                return;
            }

            // Unlike the banner manager, being offline fails at once with no scheduled retry.
            if (!Tools.isConnectInternet(context))
            {
                Tools.logInfo("network is unavailable");
                if (instlListener != null) instlListener.onAdFailed(adspaceid.replace("_instl", ""));
                return;
            }

            Tools.logDebug(String.format("Showing ad:\nname: %s", nextRation.name));

            AdNetworkAdapter adapter = AdNetworkAdapter
                    .handleAd(getAdSettings(adspaceid), this, nextRation);
            if (adapter != null) {
                AdapterCallback callback = new AdapterCallback();
                adapter.setAdapterCallback(callback);
                // The adapter is stored before onRequest, so showInterstitial and the report
                // methods can reach it while the request is in flight.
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
