/*
 * Subclasses supply the steps (rotateAd, rotatePriorityAd, requestAd, scheduleRotation,
 * scheduleRetry), while this base keeps the state and routes events. A load runs as LoadAdTask: it
 * refreshes the config when needed, stores the caller's Context and ad count, resets the rollovers
 * and calls rotateAd. Requests reach the main thread as ShowAdTask, and adapters answer through
 * AdapterCallback. initWithSuffix or registerListener must set the suffix first, because keys,
 * bareId and listener routing all depend on it.
 */
package com.ralvebex.tech.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvebex.tech.AdViewLayout;
import com.ralvebex.tech.ConfigReportManager;
import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.adapter.AdNetworkAdapter;
import com.ralvebex.tech.interfaces.AdViewBannerListener;
import com.ralvebex.tech.interfaces.AdViewInstlListener;
import com.ralvebex.tech.interfaces.AdViewNativeListener;
import com.ralvebex.tech.interfaces.AdViewSpreadListener;
import com.ralvebex.tech.interfaces.AdViewVideoListener;
import com.ralvebex.tech.interfaces.ConfigInterface;
import com.ralvebex.tech.interfaces.InnerCallback;
import com.ralvebex.tech.natives.NativeAdInfo;
import com.ralvebex.tech.sub.loader.AdConfigService;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.AdRation;
import com.ralvebex.tech.util.obj.Extra;
import com.ralvebex.tech.util.obj.Ration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Base of the five ad managers. Everything is kept per suffixed ad space id ("abc_banner"): the
 * ad service's config, the app's listener, the current adapter, the Context handed to loadAd and,
 * for banners, the layout. Config loading and timed steps run on one scheduler thread; adapters
 * are driven on the main thread through handler.
 *
 * A load works down a rollover list, the config's rations in priority order: each pick takes the
 * next one off the list, a failed ration hands on to the next, and the listener hears onAdFailed
 * once the list is used up.
 */
public abstract class AdViewManager {
    /**
     * Shared by every manager of every kind; each initWithSuffix call replaces it, and its readers
     * allow for null until the first call.
     */
    private static InitConfiguration initConfiguration;
    /**
     * One daemon thread runs config fetches and timed steps one at a time, in the order they were
     * submitted, and it never keeps the process alive.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ad-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    protected Context context;
    /**
     * Bound to the main looper, so failure notices and ShowAdTask posted here run on the UI
     * thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Empty until initWithSuffix or registerListener sets it; there is one value per manager, used
     * to build keys, strip them in bareId and choose the listener kind.
     */
    private String suffix = "";
    /**
     * The maps below are keyed by the suffixed id and are concurrent because the scheduler thread
     * and the main thread both use them; they reject null keys and values.
     */
    private final Map<String, AdRationConfig> configs = new ConcurrentHashMap<>();
    private final Map<String, Object> listeners = new ConcurrentHashMap<>();
    private final Map<String, AdNetworkAdapter> adapters = new ConcurrentHashMap<>();
    private final Map<String, Context> settings = new ConcurrentHashMap<>();
    private final Map<String, Integer> adCounts = new ConcurrentHashMap<>();
    /**
     * Held weakly, so a banner layout the app dropped can be collected; findAdView then returns
     * null, and createAdLayout makes a new one.
     */
    private final Map<String, WeakReference<AdViewLayout>> layouts = new ConcurrentHashMap<>();

    public AdViewManager(Context context) {
        // Prefers the application Context, so this long-lived manager holds no Activity; the
        // Context of each load is kept in settings instead.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * Called by LoadAdTask and RotateTask, on whichever thread runs them, to start the next
     * ration.
     */
    protected abstract void rotateAd(String adspaceid);

    protected abstract void scheduleRetry(String adspaceid, int secs);

    /**
     * Called from onFailed while the current round still has rollovers left.
     */
    protected abstract void rotatePriorityAd(String adspaceid);

    protected abstract void scheduleRotation(String adspaceid);

    protected abstract void requestAd(String adspaceid);

    public static InitConfiguration getInitConfiguration() {
        return initConfiguration;
    }

    /** Keeps the configuration for all managers and asks the ad service for each key's config. */
    protected void initWithSuffix(InitConfiguration configuration, String[] sdkKey, String suffix) {
        // Sets the shared configuration and this manager's suffix before any fetch is queued,
        // since withSuffix and every later lookup need the suffix.
        initConfiguration = configuration;
        this.suffix = suffix;
        for (String key : sdkKey) {
            final String adKey = withSuffix(key, suffix);
            // Each fetch is queued on the scheduler and simply skipped when offline; nothing
            // retries it here, but LoadAdTask fetches again when it finds no config.
            getScheduler().execute(() -> {
                if (Tools.isConnectInternet(context)) fetchConfig(adKey);
            });
        }
    }

    private static String withSuffix(String adspaceid, String suffix) {
        // Appends the suffix only when it is missing, so applying this twice is harmless: with
        // "_banner", "abc" gives "abc_banner" and "abc_banner" stays as it is.
        return adspaceid.endsWith(suffix) ? adspaceid : adspaceid + suffix;
    }

    private String bareId(String adspaceid) {
        // Removes every occurrence of the suffix, giving back the id the app knows: "abc_banner"
        // becomes "abc".
        return adspaceid.replace(suffix, "");
    }

    protected void registerListener(String adspaceid, String suffix, Object listener) {
        // Also resets the manager's suffix, so the latest registration decides the kind for all of
        // this manager's ids; a null listener throws in put.
        this.suffix = suffix;
        listeners.put(withSuffix(adspaceid, suffix), listener);
    }

    protected Object getListener(String adspaceid, String suffix) {
        return listeners.get(withSuffix(adspaceid, suffix));
    }

    protected ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    /** The layout for a banner id, made anew when none is alive for the given Context. */
    protected AdViewLayout createAdLayout(Context context, AdViewManager adViewManager, String adId) {
        // Looks in the given manager's map, not this one's; a live layout is reused only for the
        // same Context, and otherwise a new one replaces the entry.
        AdViewLayout layout = (AdViewLayout) findAdView(adViewManager, adId);
        if (layout == null || layout.getContext() != context) {
            layout = new AdViewLayout(context, adViewManager);
            adViewManager.layouts.put(adId, new WeakReference<>(layout));
        }
        return layout;
    }

    public View findAdView(AdViewManager adViewManager, String adspaceid) {
        WeakReference<AdViewLayout> ref = adViewManager.layouts.get(adspaceid);
        return ref == null ? null : ref.get();
    }

    public View getAdView(AdViewManager adViewManager, String adspaceid) {
        return findAdView(adViewManager, adspaceid);
    }

    /** Puts an adapter's ad view into the banner layout, under the close button if one is allowed. */
    public void addAdView(View adViewLayout, View adView, String adspaceid) {
        AdViewLayout layout = (AdViewLayout) adViewLayout;
        // Clears the previous ad and any close button; the ad view is detached from its old parent
        // first, because a View has only one parent and addView would throw.
        layout.removeAllViews();
        if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        layout.addView(adView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Because removeAllViews dropped any earlier button, a banner in CANCLOSED mode gets a new
        // one after each ad.
        if (initConfiguration != null && initConfiguration.bannerSwitcher == InitConfiguration.BannerSwitcher.CANCLOSED
                && layout.findViewById(AdViewLayout.CLOSEBTNID) == null) {
            layout.setCloceBtn(true);
        }
    }

    public AdRationConfig getAdConfig(String adspaceid) {
        return configs.get(adspaceid);
    }

    public Extra getExtra(String adspaceid) {
        // Needs a loaded config: with none for this id, getAdConfig returns null and this throws
        // NullPointerException.
        return getAdConfig(adspaceid).getExtra();
    }

    /** Starts a new round over the whole config, beginning one ration further on each time. */
    protected Ration pickRationFromConfig(AdRationConfig config) {
        List<Ration> rollovers = new ArrayList<>(config.rations);
        // Rotates the copy left by cursor mod size and then bumps cursor. With [A, B, C], cursor 0
        // picks A and leaves [B, C]; cursor 1 turns the copy into [B, C, A] and picks B; cursor 4
        // does the same as 1. An empty config leaves cursor as it is, and the pick returns null.
        if (!rollovers.isEmpty()) Collections.rotate(rollovers, -(config.cursor++ % rollovers.size()));
        // The round's list replaces config.rollovers, which onFailed checks to decide whether
        // another ration remains.
        config.rollovers = rollovers;
        return pickRation(rollovers);
    }

    /** Takes the next ration off the list; null when it is used up. */
    protected Ration pickRation(List<Ration> rollovers) {
        // Locks the list itself so that picks from different threads never take the same ration,
        // and never both see a single remaining item.
        synchronized (rollovers) {
            return rollovers.isEmpty() ? null : rollovers.remove(0);
        }
    }

    /** Marks the config stale, so the next load or rotation asks the ad service again. */
    protected void disableAdConfig(AdRationConfig config) {
        // Nothing here clears the flag; it goes away only when fetchConfig stores a fresh
        // AdRationConfig in place of this one.
        if (config != null) config.disabled = true;
    }

    protected Ration getNextRation(String adspaceid) {
        AdRationConfig config = getAdConfig(adspaceid);
        // Returns whatever setActiveRation last stored, or null when the id has no config or no
        // ration was set.
        return config == null ? null : config.activeRation;
    }

    public AdNetworkAdapter getAdapter(String adspaceid) {
        return adapters.get(adspaceid);
    }

    protected void setAdapter(String adspaceid, AdNetworkAdapter adapter) {
        adapters.put(adspaceid, adapter);
    }

    /** The Context handed to loadAd for this id (an Activity for spread ads). */
    public Context getAdSettings(String adspaceid) {
        Context settingsContext = settings.get(adspaceid);
        // Falls back to the manager's own Context until a LoadAdTask has stored one.
        return settingsContext != null ? settingsContext : context;
    }

    public Context getActivity(String adspaceid) {
        return getAdSettings(adspaceid);
    }

    /** How many native ads the last load of this id asked for. */
    public int getAdCount(String adspaceid) {
        Integer count = adCounts.get(adspaceid);
        // Defaults to 1 until a load has stored a count.
        return count == null ? 1 : count;
    }

    private void fetchConfig(String adspaceid) {
        // The service gets the bare id and the suffix. Its answer may hold configs for several
        // keys, each stored as a new AdRationConfig under its key plus suffix, which also drops
        // any stale flag. LoadAdTask reads the map right after this call, so it sees a fresh entry
        // only when load answers before returning.
        AdConfigService.load(bareId(adspaceid), suffix, new ConfigInterface() {
            public void onConfigLoadedFromInternet(List<AdRation> adRations) {
                for (AdRation adRation : adRations) {
                    configs.put(adRation.key + suffix, new AdRationConfig(adRation, suffix));
                }
            }

            public void onConfigLoadedFromCache(List<AdRation> adRations) {
                onConfigLoadedFromInternet(adRations);
            }

            public void onConfigLoadedFialed(String message) {
                // A failure only logs, leaving any earlier config in place.
                Tools.logInfo("config of " + adspaceid + " not loaded: " + message);
            }
        });
    }

    private void notifyFailed(String adspaceid) {
        // Posted so that listeners always hear onAdFailed on the main thread, whichever thread
        // found the failure.
        handler.post(() -> AdapterCallback.failed(this, adspaceid));
    }

    /** One ad space's config from the ad service, with the state of its current round. */
    public static class AdRationConfig {
        /**
         * This is the AdRation's own list, not a copy; the constructor stamps keys onto each
         * Ration in it.
         */
        private final List<Ration> rations;
        private final Extra extra;
        /**
         * The current round's rations not yet tried; LoadAdTask and pickRationFromConfig each
         * replace it with a new list.
         */
        private List<Ration> rollovers = new ArrayList<>();
        /**
         * Volatile because it is written and read from different threads.
         */
        private volatile Ration activeRation;
        private int cursor;
        /**
         * Set by disableAdConfig; while it is true, LoadAdTask and RotateTask fetch the config
         * again.
         */
        private boolean disabled;

        AdRationConfig(AdRation adRation, String suffix) {
            rations = adRation.rations;
            extra = adRation.extra;
            // With key "abc" and suffix "_banner", each ration gets parentKey "abc", suffixKey
            // "abc_banner", and a typeKey made of its type followed by "_banner".
            for (Ration ration : rations) {
                ration.parentKey = adRation.key;
                ration.suffixKey = adRation.key + suffix;
                ration.typeKey = ration.type + suffix;
            }
        }

        public Extra getExtra() {
            return extra;
        }

        public List<Ration> getRollovers() {
            return rollovers;
        }

        public void setActiveRation(Ration ration) {
            activeRation = ration;
        }
    }

    /** Gets the config (from the ad service when it is missing, stale or always wanted) and starts a round. */
    public static class LoadAdTask implements Runnable {
        private final Context context;
        private final AdViewManager manager;
        private final String adspaceid;
        /**
         * How many native ads to ask for; the four-argument constructor passes 1.
         */
        private final int adnum;

        public LoadAdTask(Context context, AdViewManager manager, String adspaceid, String suffix) {
            this(context, manager, adspaceid, suffix, 1);
        }

        public LoadAdTask(Context context, AdViewManager manager, String adspaceid, String suffix, int adnum) {
            this.context = context;
            this.manager = manager;
            // Normalised here, so callers may pass either the bare or the suffixed id.
            this.adspaceid = withSuffix(adspaceid, suffix);
            this.adnum = adnum;
        }

        @Override
        public void run() {
            // Offline loads fail at once, and the listener hears it on the main thread.
            if (!Tools.isConnectInternet(context)) {
                Tools.logInfo("network is unavailable");
                manager.notifyFailed(adspaceid);
                return;
            }
            AdRationConfig config = manager.getAdConfig(adspaceid);
            // Fetches again when there is no config, when it was marked stale, or when the shared
            // configuration asks for a fetch on every load.
            if (config == null || config.disabled || (initConfiguration != null
                    && initConfiguration.updateMode == InitConfiguration.UpdateMode.EVERYTIME)) {
                manager.fetchConfig(adspaceid);
                config = manager.getAdConfig(adspaceid);
            }
            // A config with no rations counts as a failure, just like a missing one.
            if (config == null || config.rations.isEmpty()) {
                Tools.logInfo("no ration for " + adspaceid);
                manager.notifyFailed(adspaceid);
                return;
            }
            // Stored before rotateAd runs, so adapters read this caller's Context and count
            // through getAdSettings and getAdCount; a null context throws in put.
            manager.settings.put(adspaceid, context);
            manager.adCounts.put(adspaceid, adnum);
            // A fresh full list in config order, not turned by cursor as in pickRationFromConfig.
            config.rollovers = new ArrayList<>(config.rations);
            manager.rotateAd(adspaceid);
        }
    }

    /** Requests the active ration's ad; posted to the main thread. */
    public static class ShowAdTask implements Runnable {
        private final AdViewManager manager;
        private final String adspaceid;

        public ShowAdTask(AdViewManager manager, String adspaceid) {
            this.manager = manager;
            this.adspaceid = adspaceid;
        }

        @Override
        public void run() {
            manager.requestAd(adspaceid);
        }
    }

    /** Requests the same ration again. */
    public static class RetryTask implements Runnable {
        private final AdViewManager manager;
        private final String adspaceid;

        public RetryTask(AdViewManager manager, String adspaceid) {
            this.manager = manager;
            this.adspaceid = adspaceid;
        }

        @Override
        public void run() {
            // Hops to the main thread, where adapters are driven, and reuses the current ration
            // instead of picking another.
            manager.handler.post(new ShowAdTask(manager, adspaceid));
        }
    }

    /** Moves a banner on to its next ad, asking the ad service again if the config went stale. */
    public static class RotateTask implements Runnable {
        private final AdViewManager manager;
        private final String adspaceid;

        public RotateTask(AdViewManager manager, String adspaceid) {
            this.manager = manager;
            this.adspaceid = adspaceid;
        }

        @Override
        public void run() {
            AdRationConfig config = manager.getAdConfig(adspaceid);
            // Even after a refetch, rotateAd runs in any case, so the subclass meets whatever
            // config is present by then, possibly none.
            if (config == null || config.disabled) manager.fetchConfig(adspaceid);
            manager.rotateAd(adspaceid);
        }
    }

    /** The listener registered for this id when this manager serves the given kind of ad, else null. */
    @SuppressWarnings("unchecked")
    private <T> T listenerFor(String kind, String adspaceid) {
        // Only the kind equal to this manager's suffix gets the listener: with "_instl", asking
        // for "_banner" gives null. The cast is unchecked, so a listener of the wrong interface
        // throws ClassCastException where the caller assigns it.
        return kind.equals(suffix) ? (T) getListener(adspaceid, suffix) : null;
    }

    /**
     * Turns one request's adapter events into the app's listener calls (with the bare id) and the
     * ad service's reports. The manager's suffix tells which listener interface the app gave.
     */
    public static class AdapterCallback implements InnerCallback {

        static void failed(AdViewManager m, String adspaceid) {
            // Since only one suffix can match, at most one of these listeners is non-null, and it
            // gets the bare id.
            String id = m.bareId(adspaceid);
            AdViewBannerListener banner = m.listenerFor("_banner", adspaceid);
            AdViewInstlListener instl = m.listenerFor("_instl", adspaceid);
            AdViewSpreadListener spread = m.listenerFor("_spread", adspaceid);
            AdViewVideoListener video = m.listenerFor("_video", adspaceid);
            AdViewNativeListener nativeListener = m.listenerFor("_native", adspaceid);
            if (banner != null) banner.onAdFailed(id);
            if (instl != null) instl.onAdFailed(id);
            if (spread != null) spread.onAdFailed(id);
            if (video != null) video.onAdFailed(id);
            if (nativeListener != null) nativeListener.onAdFailed(id);
        }

        private static void report(Context context, AdViewManager manager, Ration ration, String event) {
            // Each report carries the manager's suffix as the ad kind, together with the event
            // name and the ration.
            ConfigReportManager.getInstance(context).clientReport(manager.suffix, event, ration);
        }

        @Override
        public void onRequest(Context context, AdViewManager m, Ration ration, String adspaceid) {
            View layout = m.findAdView(m, adspaceid);
            // Only when this id has a live AdViewLayout does the layout record the ration being
            // requested; the request is reported either way.
            if (layout instanceof AdViewLayout) ((AdViewLayout) layout).updateRation(ration);
            report(context, m, ration, "request");
        }

        @Override
        public void onReturn(Context context, AdViewManager m, Ration ration, String adspaceid, List<NativeAdInfo> nativeAdsInfo) {
            AdViewNativeListener listener = m.listenerFor("_native", adspaceid);
            // Hands the app a copy of the list, so later changes to the adapter's own list don't
            // reach it.
            if (listener != null) listener.onAdRecieved(m.bareId(adspaceid), new ArrayList<>(nativeAdsInfo));
        }

        @Override
        public void onStatusChange(Context context, AdViewManager m, Ration ration, String adspaceid, int status) {
            AdViewNativeListener listener = m.listenerFor("_native", adspaceid);
            if (listener != null) listener.onAdStatusChanged(m.bareId(adspaceid), status);
        }

        @Override
        public void onClicked(Context context, AdViewManager m, Ration ration, String adspaceid) {
            // The click is reported before any listener hears it; native and video listeners get
            // no click call here.
            report(context, m, ration, "click");
            String id = m.bareId(adspaceid);
            AdViewBannerListener banner = m.listenerFor("_banner", adspaceid);
            AdViewInstlListener instl = m.listenerFor("_instl", adspaceid);
            AdViewSpreadListener spread = m.listenerFor("_spread", adspaceid);
            if (banner != null) banner.onAdClick(id);
            if (instl != null) instl.onAdClick(id);
            if (spread != null) spread.onAdClick(id);
        }

        @Override
        public void onAdSpreadNotifyCallback(Context context, AdViewManager m, Ration ration, String adspaceid, ViewGroup spreadAdView, int width, int height) {
            AdViewSpreadListener listener = m.listenerFor("_spread", adspaceid);
            if (listener != null) listener.onAdSpreadNotifyCallback(m.bareId(adspaceid), spreadAdView, width, height);
        }

        @Override
        public void onAdStartPlay(Context context, AdViewManager m, Ration ration, String adspaceid) {
            AdViewVideoListener listener = m.listenerFor("_video", adspaceid);
            if (listener != null) listener.onAdPlayStart(m.bareId(adspaceid));
        }

        @Override
        public void onAdEndPlay(Context context, AdViewManager m, Ration ration, String adspaceid, Boolean success) {
            AdViewVideoListener listener = m.listenerFor("_video", adspaceid);
            if (listener != null) listener.onAdPlayEnd(m.bareId(adspaceid), success);
        }

        /** A closed banner is emptied and hidden, which ends its rotation. */
        @Override
        public void onClosed(Context context, AdViewManager m, Ration ration, String adspaceid) {
            String id = m.bareId(adspaceid);
            AdViewBannerListener banner = m.listenerFor("_banner", adspaceid);
            AdViewInstlListener instl = m.listenerFor("_instl", adspaceid);
            AdViewSpreadListener spread = m.listenerFor("_spread", adspaceid);
            AdViewVideoListener video = m.listenerFor("_video", adspaceid);
            View layout = m.findAdView(m, adspaceid);
            if (layout instanceof AdViewLayout) {
                ((AdViewLayout) layout).removeAllViews();
                layout.setVisibility(View.GONE);
            }
            if (banner != null) banner.onAdClose(id);
            // Interstitials hear onAdDismiss and the other kinds onAdClose; native listeners get
            // nothing.
            if (instl != null) instl.onAdDismiss(id);
            if (spread != null) spread.onAdClose(id);
            if (video != null) video.onAdClose(id);
        }

        @Override
        public void onAdReady(Context context, AdViewManager m, Ration ration, String adspaceid) {
            AdViewVideoListener listener = m.listenerFor("_video", adspaceid);
            if (listener != null) listener.onAdReady(m.bareId(adspaceid));
        }

        @Override
        public void onImpression(Context context, AdViewManager m, Ration ration, String adspaceid) {
            // The impression is reported first; then banner, interstitial and spread listeners
            // hear onAdDisplay.
            report(context, m, ration, "impression");
            String id = m.bareId(adspaceid);
            AdViewBannerListener banner = m.listenerFor("_banner", adspaceid);
            AdViewInstlListener instl = m.listenerFor("_instl", adspaceid);
            AdViewSpreadListener spread = m.listenerFor("_spread", adspaceid);
            if (banner != null) banner.onAdDisplay(id);
            if (instl != null) instl.onAdDisplay(id);
            if (spread != null) spread.onAdDisplay(id);
        }

        /** Hands on to the next rollover; once none is left the app hears onAdFailed. */
        @Override
        public void onFailed(Context context, AdViewManager m, Ration ration, String adspaceid) {
            report(context, m, ration, "fail");
            AdRationConfig config = m.getAdConfig(adspaceid);
            // While rollovers remain, the next ration is tried through rotatePriorityAd and the
            // app hears nothing; a missing config counts as a used-up list.
            if (config != null && !config.getRollovers().isEmpty()) {
                m.rotatePriorityAd(adspaceid);
                return;
            }
            failed(m, adspaceid);
            // After the app hears the failure, a later rotation is scheduled so that a new round
            // can begin; whether that happens is up to the subclass.
            m.scheduleRotation(adspaceid);
        }

        @Override
        public void onRotated(Context context, AdViewManager m, Ration ration, String adspaceid) {
            Tools.logInfo("rotated " + adspaceid);
        }

        /** A banner's next rotation is scheduled once its ad has arrived. */
        @Override
        public void onSuccesed(Context context, AdViewManager m, Ration ration, String adspaceid) {
            report(context, m, ration, "success");
            String id = m.bareId(adspaceid);
            AdViewBannerListener banner = m.listenerFor("_banner", adspaceid);
            AdViewInstlListener instl = m.listenerFor("_instl", adspaceid);
            AdViewSpreadListener spread = m.listenerFor("_spread", adspaceid);
            AdViewVideoListener video = m.listenerFor("_video", adspaceid);
            // Banners hear onAdReady and the other kinds onAdRecieved; native listeners are told
            // through onReturn instead.
            if (banner != null) banner.onAdReady(id);
            if (instl != null) instl.onAdRecieved(id);
            if (spread != null) spread.onAdRecieved(id);
            if (video != null) video.onAdRecieved(id);
            // Every kind calls scheduleRotation here, so each subclass's scheduleRotation decides
            // whether its kind rotates at all.
            m.scheduleRotation(adspaceid);
        }
    }
}
