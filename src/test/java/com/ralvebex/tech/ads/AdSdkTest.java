/*
 * Robolectric tests that drive the five ad managers through their public calls and check listener
 * calls and reports. AdConfigService's static fields steer each run: rations maps an id to network
 * numbers, noFill names networks that give no ad, reports collects sent reports, and cycleTime
 * sets banner rotation. setUp resets them because the managers come from getInstance and outlive
 * one test. Rec records every callback as "event:id", and the helpers wait either in real time
 * (await, pass) or on the looper's clock (idleFor).
 */
package com.ralvebex.tech.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvebex.tech.AdViewLayout;
import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.interfaces.AdViewBannerListener;
import com.ralvebex.tech.interfaces.AdViewInstlListener;
import com.ralvebex.tech.interfaces.AdViewNativeListener;
import com.ralvebex.tech.interfaces.AdViewSpreadListener;
import com.ralvebex.tech.interfaces.AdViewVideoListener;
import com.ralvebex.tech.manager.BannerAdManager;
import com.ralvebex.tech.manager.InterstitialAdManager;
import com.ralvebex.tech.manager.NativeAdManager;
import com.ralvebex.tech.manager.SpreadAdManager;
import com.ralvebex.tech.manager.VideoAdManager;
import com.ralvebex.tech.natives.NativeAdInfo;
import com.ralvebex.tech.sub.loader.AdConfigService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The ad SDK's jobs through the managers' public calls, with the ad service stand-in behind them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkTest {
    private final Rec rec = new Rec();
    private Activity activity;

    @Before
    public void setUp() {
        // Without this reset, rations and noFill set by one test would steer the next test's
        // loads.
        AdConfigService.rations.clear();
        AdConfigService.noFill.clear();
        AdConfigService.reports.clear();
        // The tests treat cycleTime as seconds (1 and 2 with waits of 1000–2400 ms), so 30 keeps
        // banners from rotating within any test.
        AdConfigService.cycleTime = 30;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Every config asks for updates each time and closable banners; only the interstitial control
     * mode varies.
     */
    private InitConfiguration config(InitConfiguration.InstlControlMode mode) {
        return new InitConfiguration.Builder(activity).setUpdateMode(InitConfiguration.UpdateMode.EVERYTIME)
                .setBannerCloseble(InitConfiguration.BannerSwitcher.CANCLOSED).setInstlControlMode(mode).build();
    }

    private InitConfiguration config() {
        return config(InitConfiguration.InstlControlMode.UNSPECIFIED);
    }

    /**
     * Polls for up to 8000 ms of real time: worker threads need real sleeps to run, and idling the
     * main looper runs what they post.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(10);
        }
    }

    /**
     * Moves the main looper's clock forward without waiting, running the delayed main-thread tasks
     * that fall within the span.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper for a while of real time, so the scheduler's timed tasks can come in. */
    private static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(10);
        }
    }

    /**
     * The first child of the newest dialog's content frame, which is the view the manager put in
     * it.
     */
    private static View dialogContent() {
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Matches a substring, e.g. reported("click", "_banner") finds any report containing
     * event=click&ad=_banner.
     */
    private boolean reported(String event, String ad) {
        for (String r : AdConfigService.reports) if (r.contains("event=" + event + "&ad=" + ad)) return true;
        return false;
    }

    /**
     * cycleTime must be set before init and loadAd, and setContentView puts the layout on screen
     * before the ad is asked for.
     */
    private AdViewLayout shownBanner(String id, int cycleTime) {
        AdConfigService.cycleTime = cycleTime;
        BannerAdManager manager = BannerAdManager.getInstance(activity);
        manager.init(config(), new String[]{id});
        AdViewLayout layout = manager.getBannerView(activity, id);
        activity.setContentView(layout);
        manager.loadAd(activity, id, rec);
        await(() -> rec.has("display:" + id));
        return layout;
    }

    @Test
    public void bannerShowsReportsClickRotatesAndCloses() {
        AdViewLayout layout = shownBanner("b1", 1);
        assertTrue(rec.has("ready:b1"));
        // Clicking the first child must reach both the listener and a click report.
        layout.getChildAt(0).performClick();
        assertTrue(rec.has("click:b1"));
        assertTrue(reported("click", "_banner"));

        // With cycleTime 1 the banner rotates, so a second ready and a second display follow.
        await(() -> rec.count("ready:b1") == 2);
        assertEquals(2, rec.count("display:b1"));

        View close = layout.findViewById(AdViewLayout.CLOSEBTNID);
        assertNotNull(close);
        int screenWidth = layout.getResources().getDisplayMetrics().widthPixels;
        // Taps near the right edge at mid-height. On a 320-pixel screen, 320 / 6.4 / 3.0 ≈ 16.67
        // truncates to 16, so x = 320 − 8 − 2 = 310.
        float x = screenWidth - (int) (screenWidth / 6.4 / 3.0) / 2f - 2;
        float y = layout.getHeight() / 2f;
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(rec.has("close:b1"));
        assertFalse(layout.isShown());
        // 1.5 s is longer than the 1 s cycle, so an unchanged count shows that closing stopped the
        // rotation.
        pass(1500);
        assertEquals(2, rec.count("ready:b1"));
    }

    @Test
    public void interstitialShowsClicksAndDismisses() {
        InterstitialAdManager manager = InterstitialAdManager.getInstance(activity);
        // Set before init and loadAd so that id i1 is given network 995.
        AdConfigService.rations.put("i1", new int[]{995});
        manager.init(config(), new String[]{"i1"});
        manager.loadAd(activity, "i1", rec);
        await(() -> rec.has("received:i1"));
        manager.showInterstitial(activity, "i1");
        assertTrue(rec.has("display:i1"));
        dialogContent().performClick();
        assertTrue(rec.has("click:i1"));
        // The idle lets the dismiss callback run before the check.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(rec.has("dismiss:i1"));

        AdConfigService.rations.put("i2", new int[]{998});
        // With USERCONTROL the app does the showing and can fetch the view with getAdView once the
        // ad is received.
        manager.init(config(InitConfiguration.InstlControlMode.USERCONTROL), new String[]{"i2"});
        manager.loadAd(activity, "i2", rec);
        await(() -> rec.has("received:i2"));
        assertNotNull(manager.getAdView("i2"));

        // a fill ad that the app shows itself keeps its view for the app after the show call
        AdConfigService.rations.put("i3", new int[]{997});
        manager.init(config(InitConfiguration.InstlControlMode.USERCONTROL), new String[]{"i3"});
        manager.loadAd(activity, "i3", rec);
        await(() -> rec.has("received:i3"));
        manager.showInterstitial(activity, "i3");
        assertNotNull(manager.getAdView("i3"));
    }

    @Test
    public void spreadShowsInContainerAndCloses() {
        SpreadAdManager manager = SpreadAdManager.getInstance(activity);
        manager.init(config(), new String[]{"s1"});
        manager.setSpreadText("Ralvebex");
        manager.setSpreadDelay(1);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.loadAd(activity, "s1", rec, container, null);
        await(() -> rec.has("display:s1"));
        assertTrue(rec.has("received:s1"));
        assertTrue(rec.has("notify:s1"));
        assertEquals(1, container.getChildCount());
        // 3100 ms of looper time passes with no real wait; by then the spread has closed and left
        // the container empty.
        idleFor(3100);
        assertTrue(rec.has("close:s1"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void videoPlaysToTheEnd() {
        VideoAdManager manager = VideoAdManager.getInstance(activity);
        manager.init(config(), new String[]{"v1"});
        manager.loadAd(activity, "v1", rec);
        await(() -> rec.has("ready:v1"));
        assertTrue(rec.has("received:v1"));
        // playVideo records start before it returns; the end with success true comes only after
        // 3100 ms of looper time.
        manager.playVideo(activity, "v1");
        assertTrue(rec.has("start:v1"));
        idleFor(3100);
        assertTrue(rec.has("end:v1:true"));
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(rec.has("close:v1"));
    }

    @Test
    public void nativeGivesTheAskedNumberOfAdsWithLoadingImages() throws Exception {
        NativeAdManager manager = NativeAdManager.getInstance(activity);
        manager.init(config(), new String[]{"n1"});
        manager.loadAdCount(activity, "n1", 3, rec);
        await(() -> rec.has("list:n1"));
        assertEquals(3, rec.ads.size());
        for (NativeAdInfo ad : rec.ads) {
            // Each image URL must serve data whose bytes 1–3 read "PNG", as in the PNG file
            // signature.
            try (InputStream in = new URL(ad.getImageUrl()).openStream()) {
                byte[] head = new byte[4];
                assertEquals(4, in.read(head));
                assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
            }
        }
        rec.ads.get(0).onClick(new View(activity), 5, 5);
        assertTrue(reported("click", "_native"));
    }

    @Test
    public void everyManagerFailsWithTheBareIdWithoutRationOrNetwork() {
        // An empty network list leaves each of the five managers nothing to try, so each fails
        // once, giving five fail:f1 events.
        AdConfigService.rations.put("f1", new int[0]);
        loadEverywhere("f1");
        await(() -> rec.count("fail:f1") == 5);

        // With no active network the loads fail as well, again once per manager and under the bare
        // id.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        loadEverywhere("f2");
        await(() -> rec.count("fail:f2") == 5);
    }

    private void loadEverywhere(String id) {
        BannerAdManager.getInstance(activity).loadAd(activity, id, rec);
        InterstitialAdManager.getInstance(activity).loadAd(activity, id, rec);
        SpreadAdManager.getInstance(activity).loadAd(activity, id, rec, new FrameLayout(activity), null);
        VideoAdManager.getInstance(activity).loadAd(activity, id, rec);
        NativeAdManager.getInstance(activity).loadAd(activity, id, rec);
    }

    @Test
    public void failedRationRollsOverToTheNextAndFailsWhenNoneIsLeft() {
        InterstitialAdManager manager = InterstitialAdManager.getInstance(activity);
        // Both ids list 995 then 998. With 995 in noFill, r1 rolls over to 998, is received and
        // leaves a fail report for 995.
        AdConfigService.rations.put("r1", new int[]{995, 998});
        AdConfigService.rations.put("r2", new int[]{995, 998});
        manager.init(config(), new String[]{"r1"});
        AdConfigService.noFill.add(995);
        manager.loadAd(activity, "r1", rec);
        await(() -> rec.has("received:r1"));
        assertNotNull(manager.getAdView("r1"));
        assertTrue(reported("fail", "_instl"));

        // Now both networks give nothing; the extra 300 ms checks that r2 fails exactly once and
        // is never received.
        AdConfigService.noFill.add(998);
        manager.loadAd(activity, "r2", rec);
        await(() -> rec.has("fail:r2"));
        pass(300);
        assertEquals(1, rec.count("fail:r2"));
        assertFalse(rec.has("received:r2"));
    }

    @Test
    public void newRequestCancelsThePendingRotation() {
        shownBanner("c1", 2);
        long first = System.currentTimeMillis();
        pass(1000);
        BannerAdManager.getInstance(activity).loadAd(activity, "c1", rec);
        await(() -> rec.count("ready:c1") == 2);
        // With cycleTime 2, the first display comes at t=0 and the reload at about t=1 s. The old
        // rotation would have come near t=2 s, so at t=2.4 s the count must still be 2; the third
        // ready then comes from the new load's own cycle.
        pass(first + 2400 - System.currentTimeMillis());
        assertEquals(2, rec.count("ready:c1"));
        await(() -> rec.count("ready:c1") == 3);
    }

    @Test
    public void idsTakeTheSuffixOnlyWhenMissingAndListenersHearTheBareId() {
        BannerAdManager manager = BannerAdManager.getInstance(activity);
        manager.init(config(), new String[]{"x1"});
        AdViewLayout layout = manager.getBannerView(activity, "x1");
        // An id with or without the _banner suffix maps to the same layout.
        assertSame(layout, manager.getBannerView(activity, "x1_banner"));
        activity.setContentView(layout);
        manager.loadAd(activity, "x1_banner", rec);
        // Although the load used the suffix, the listener still hears the bare id.
        await(() -> rec.has("ready:x1"));
    }

    /** Records every listener call as "event:id". */
    private static class Rec implements AdViewBannerListener, AdViewInstlListener, AdViewSpreadListener,
            AdViewVideoListener, AdViewNativeListener {
        /**
         * Synchronized because managers may call back from worker threads while the test reads.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final List<NativeAdInfo> ads = new ArrayList<>();

        boolean has(String event) {
            return events.contains(event);
        }

        int count(String event) {
            // Copies first because frequency iterates, and iterating a synchronized list needs its
            // lock.
            return Collections.frequency(new ArrayList<>(events), event);
        }

        public void onAdReady(String id) { events.add("ready:" + id); }
        public void onAdFailed(String id) { events.add("fail:" + id); }
        public void onAdClick(String id) { events.add("click:" + id); }
        public void onAdClose(String id) { events.add("close:" + id); }
        public void onAdDisplay(String id) { events.add("display:" + id); }
        public void onAdRecieved(String id) { events.add("received:" + id); }
        public void onAdDismiss(String id) { events.add("dismiss:" + id); }
        public void onAdPlayStart(String id) { events.add("start:" + id); }
        public void onAdPlayEnd(String id, Boolean success) { events.add("end:" + id + ":" + success); }
        public void onAdStatusChanged(String id, int count) { events.add("status:" + id); }
        public void onAdSpreadNotifyCallback(String id, ViewGroup view, int w, int h) { events.add("notify:" + id); }

        /**
         * The ads are added before the list event, so a test waiting for that event sees them.
         */
        public void onAdRecieved(String id, ArrayList<NativeAdInfo> list) {
            ads.addAll(list);
            events.add("list:" + id);
        }
    }
}
