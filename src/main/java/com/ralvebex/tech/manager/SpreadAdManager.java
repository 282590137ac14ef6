/*
 * Singleton manager for spread ad spaces, whose ids carry the "_spread" suffix. It holds display
 * settings, namely background id and colour, text, logo id and a delay, which are written by the
 * setters and read back through the getters. loadAd stores the container and view on the
 * singleton, registers the listener and queues a LoadAdTask. requestAd follows the same fail-fast
 * path as the interstitial manager. After starting the request, it calls maualSpread on the
 * adapter.
 */
package com.ralvebex.tech.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.adapter.AdNetworkAdapter;
import com.ralvebex.tech.interfaces.AdViewSpreadListener;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Ration;

import java.util.concurrent.TimeUnit;

/**
 * Spread ads. Logo, background, text and delay live on the singleton, so they apply to every spread
 * ad space and must be set before loadAd.
 */
public class SpreadAdManager extends AdViewManager{
    private static SpreadAdManager instance;
    public static final int STATUS_IDLE=0;
    public static final int STATUS_LOADING=1;
    public static final int STATUS_SHOWN=2;
    public static final int STATUS_CLOSED=3;
    private int spreadBackgroundId;
    private int spreadBackgroundColor;
    private String spreadText;
    private int spreadLogoId;
    /**
     * Delay in seconds, 0 unless setSpreadDelay is called; the setter accepts any value without
     * checking it.
     */
    private int spreadDelay=0;
    public static boolean spreadEnabled=false;
    /**
     * The last loadAd call sets these, so loading a second space replaces the container and view
     * the first one stored.
     */
    public View adView;
    public ViewGroup adContainer;

    private SpreadAdManager(Context context) {
        super(context);
    }

    public static SpreadAdManager getInstance(Context context) {
        if (instance == null)
            instance = new SpreadAdManager(context);
        return instance;
    }

    public void init(InitConfiguration configuration ,String[] sdkKey)
    {
        super.initWithSuffix(configuration, sdkKey, "_spread");
    }

    public void setSpreadDelay(int seconds)
    {
        this.spreadDelay = seconds;
    }

    public void setSpreadBackgroundColor(int value)
    {
        spreadBackgroundColor = value;
    }

    public void setSpreadBackgroundId(int value)
    {
        spreadBackgroundId = value;
    }

    public void setSpreadText(String value)
    {
        spreadText = value;
    }

    public void setSpreadLogoId(int value)
    {
        spreadLogoId = value;
    }

    public void loadAd(Context context, String adspaceid, AdViewSpreadListener listener, ViewGroup adContainer, View adView) {
        // Stored before the task is queued, so the load can read them as soon as it runs.
        this.adContainer = adContainer;
        this.adView = adView;
        registerListener(adspaceid, "_spread",listener);
        getScheduler().execute(new AdViewManager.LoadAdTask(context, this, adspaceid, "_spread"));
    }

    @Override
    protected void rotateAd(String adspaceid) {
        Tools.logInfo("Rotating Ad");

        AdRationConfig adRationLayout = getAdConfig(adspaceid);

        Ration ration = pickRation(adRationLayout.getRollovers());

        AdRationConfig adRationConfig = getAdConfig(adspaceid);
        adRationConfig.setActiveRation(ration);
        handler.post(new ShowAdTask(this, adspaceid));

    }

    @Override
    protected void scheduleRetry(String adspaceid, int secs) {
        // Retries after secs seconds through the base RetryTask.
        getScheduler().schedule(new AdViewManager.RetryTask(this, adspaceid), secs, TimeUnit.SECONDS);
    }

    @Override
    protected void rotatePriorityAd(String adspaceid) {
        Tools.logInfo("Rotating Pri Ad");

        AdRationConfig adRationLayout = getAdConfig(adspaceid);

        // Picks from the rollover list, the same as rotateAd above.
        Ration ration = pickRation(adRationLayout.getRollovers());

        AdRationConfig adRationConfig = getAdConfig(adspaceid);

        adRationConfig.setActiveRation(ration);

        handler.post(new AdViewManager.ShowAdTask(this, adspaceid));
    }

    /**
     * Empty, so spread spaces are never rotated on a timer.
     */
    @Override
    @Deprecated
    protected void scheduleRotation(String adspaceid) {
    }

    @Override
    protected void requestAd(String adspaceid) {
        try {
            Ration nextRation = getNextRation(adspaceid);
            AdViewSpreadListener adViewSpreadListener = (AdViewSpreadListener)getListener(adspaceid, "_spread");
            if (nextRation == null) {
                Tools.logDebug("nextRation is null!");
                // Strips the suffix before reporting; for example, "splash_spread" becomes
                // "splash".
                if (adViewSpreadListener != null) adViewSpreadListener.onAdFailed(adspaceid.replace("_spread", ""));
                return;
            }

            // Being offline fails at once, with no retry.
            if (!Tools.isConnectInternet(context))
            {
                Tools.logInfo("network is unavailable");
                if (adViewSpreadListener != null) adViewSpreadListener.onAdFailed(adspaceid.replace("_spread", ""));
                return;
            }

            Tools.logDebug(String.format("Showing ad:\nname: %s", nextRation.name));

            AdNetworkAdapter adapter = AdNetworkAdapter.handleAd(getAdSettings(adspaceid), this, nextRation);
            if (adapter != null) {
                AdapterCallback callback = new AdapterCallback();
                adapter.setAdapterCallback(callback);
                setAdapter(adspaceid, adapter);
                callback.onRequest(context, this, nextRation, adspaceid);
            }
            // Runs after the adapter has been stored and onRequest has been called.
            adapter.maualSpread();

        } catch (Throwable t) {
            Tools.logWarn("Caught an exception in adapter:", t);
            // Any failure falls back to a Ration taken from the rollover list.
            rotatePriorityAd(adspaceid);
        }
    }

    public int getSpreadBackgroundId() {
        return spreadBackgroundId;
    }

    public int getSpreadBackgroundColor() {
        return spreadBackgroundColor;
    }

    public String getSpreadText() {
        return spreadText;
    }

    public int getSpreadLogoId() {
        return spreadLogoId;
    }

    public int getSpreadDelay(){return spreadDelay;}

    /**
     * Unlike the interstitial and video cleanAd methods, this one looks up the id as given and
     * appends no suffix. An exception from clean is printed and swallowed.
     */
    public void cleanAd(String adspaceid) {
        try{
            if (getAdapter(adspaceid) != null) {
                getAdapter(adspaceid).clean();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
