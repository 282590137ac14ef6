/*
 * Exercises the app from the login screen on: WeChat sign-in and its failures, the main tabs and
 * back handling, the home button's dialog, the nearby-packet map with its polling, and the packet
 * rain. Tests start screens with the base class's start, follow intents with nextStarted, and move
 * time with idleFor and the poll clock. Every read of the backend's state happens inside a lock on
 * that state, because the server's threads change it while the app's requests are handled.
 */
package com.ralvebex.tech.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.RedPacketData;
import com.ralvebex.tech.manager.AppConfigManager;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.ui.activitys.HBDetailActivity;
import com.ralvebex.tech.ui.activitys.LoginActivity;
import com.ralvebex.tech.ui.activitys.MainActivity;
import com.ralvebex.tech.ui.activitys.ProtocolActvity;
import com.ralvebex.tech.ui.activitys.RedPacketDialogActivity;
import com.ralvebex.tech.ui.activitys.SendRedPacketActivity;
import com.ralvebex.tech.ui.fragments.home.HBCircleFragment;
import com.ralvebex.tech.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendState;
import backend.HomeRoutes;

/** The jobs of start, sign-in, the main screen, the home map and the rain, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends HomeTestBase {

    @Test
    public void launchShowsTheLoginScreenWithPhoneLoginClosedAndTheProtocol() {
        // A null intent starts the screen the way the launcher would.
        LoginActivity login = start(LoginActivity.class, null);
        assertTrue(login.findViewById(R.id.login).isShown());
        login.findViewById(R.id.login_phone).performClick();
        // Phone login is closed, and the button answers only with a toast.
        assertEquals("手机登陆维护中", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.lookProtocol).performClick();
        assertNotNull(nextStarted(login, ProtocolActvity.class));
    }

    @Test
    public void wechatLoginSignsInOrShowsTheBackendsMessage() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.login).performClick();
        // Lets the login click post its loading dialog before it is looked up.
        idleFor(100);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ArrayList<View> texts = new ArrayList<>();
        loading.getWindow().getDecorView().findViewsWithText(texts, "正在登陆中", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the loading dialog carries the signing-in text.
        assertEquals(1, texts.size());

        // The sign-in request is answered as an activity started from the application. Starting
        // that intent plays the callback that returns to the app.
        Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), callback.getComponent().getClassName());
        // A copy is kept, because the original is used up below and the same code is replayed
        // later.
        Intent replay = new Intent(callback);
        start(WXEntryActivity.class, callback);
        waitFor("the main screen", () -> nextStarted(login, MainActivity.class) != null);
        assertTrue(login.isFinishing());
        String token = UserSession.getInstance(login).getToken();
        BackendState.User user;
        // The token the app stored identifies the backend user that signed in.
        synchronized (backend.state) {
            user = backend.state.userForToken(token);
        }
        // Tears down the first login screen so that the next start is a new one.
        started.get(0).pause().stop().destroy();

        // A code used before, or one WeChat did not grant (empty), is refused by the backend, and its message shows.
        LoginActivity again = start(LoginActivity.class, null);
        again.findViewById(R.id.login).performClick();
        idleFor(100);
        Dialog refused = ShadowDialog.getLatestDialog();
        // Drops the fresh callback this click produced, so the replayed, already used one is
        // delivered instead.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        start(WXEntryActivity.class, new Intent(replay));
        waitFor("the used code's message", () -> "微信授权已失效，请重新授权".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code still closes the loading dialog.
        assertFalse(refused.isShowing());
        replay.putExtra("_wxapi_sendauth_resp_token", "");
        start(WXEntryActivity.class, replay);
        waitFor("the backend's message", () -> "微信授权失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After both refusals the login screen stays open.
        assertFalse(again.isFinishing());

        // Signing in again finds the same account (its balance and all), with a new token.
        again.findViewById(R.id.login).performClick();
        idleFor(100);
        start(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor("the main screen again", () -> nextStarted(again, MainActivity.class) != null);
        String second = UserSession.getInstance(again).getToken();
        // Each sign-in issues a new token, but the token resolves to the very same user object.
        assertNotEquals(token, second);
        synchronized (backend.state) {
            assertSame(user, backend.state.userForToken(second));
        }

        // With no connection the login dialog closes too, and the reason shows.
        LoginActivity offline = start(LoginActivity.class, null);
        offline.findViewById(R.id.login).performClick();
        idleFor(100);
        Dialog failed = ShadowDialog.getLatestDialog();
        // Nothing listens on this port, so the request fails to connect.
        AppConfigManager.apiUrl = "http://127.0.0.1:9/";
        // Cleared so that the wait sees only a toast raised by this failure.
        ShadowToast.reset();
        start(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor("the failed login's message", () -> ShadowToast.getLatestToast() != null);
        assertFalse(failed.isShowing());
    }

    @Test
    public void aLoginScreenMadeAnewWhileInWechatSignsIn() throws Exception {
        start(LoginActivity.class, null).findViewById(R.id.login).performClick();
        idleFor(100);
        Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Recreates the login screen between the request and the callback, as happens when the
        // system rebuilds it while the user is away. The new instance must still finish on
        // success.
        LoginActivity again = (LoginActivity) started.get(0).recreate().get();
        start(WXEntryActivity.class, callback);
        waitFor("the main screen", () -> nextStarted(again, MainActivity.class) != null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void tabsSwitchKeepingTheirFragmentsAndBackTwiceCloses() {
        signIn("tabs");
        MainActivity main = start(MainActivity.class, null);
        List<Fragment> seen = new ArrayList<>();
        // Visits every tab once and records the fragment left visible after each. The last tab is
        // home.
        for (int tab : new int[]{R.id.rb_look, R.id.tab_square, R.id.rb_personal, R.id.rb_home}) {
            main.findViewById(tab).performClick();
            idleFor(500);
            Fragment shown = visibleFragment(main);
            assertNotNull(shown);
            seen.add(shown);
        }
        // Four fragments after four tabs: switching hides and shows fragments rather than
        // replacing them.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
        assertTrue(seen.get(3) instanceof HBCircleFragment);
        main.findViewById(R.id.rb_look).performClick();
        idleFor(500);
        // Returning to the first tab shows the very same fragment instance.
        assertSame(seen.get(0), visibleFragment(main));

        idleFor(3000);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second back press comes 1500 ms after the first. The screen accepts it as the
        // confirming press and finishes.
        idleFor(1500);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aMainScreenMadeAnewOnTheLookTabChecksItsButton() {
        signIn("recreated");
        start(MainActivity.class, null).findViewById(R.id.rb_look).performClick();
        idleFor(500);
        MainActivity again = (MainActivity) started.get(0).recreate().get();
        // After the activity is recreated, the tab that was open before stays checked.
        assertTrue(((RadioButton) again.findViewById(R.id.rb_look)).isChecked());
        again.findViewById(R.id.rb_home).performClick();
        idleFor(500);
        assertTrue(visibleFragment(again) instanceof HBCircleFragment);
    }

    @Test
    public void theHomeButtonOpensTheSendDialog() {
        signIn("dialog");
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.Iv_home_bg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_second_option).performClick();
        assertEquals("正在打磨中，敬请期待~", ShadowToast.getTextOfLatestToast());
        // Cleared so that the next assertion comes from the third option's own toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_third_option).performClick();
        assertEquals("正在打磨中，敬请期待~", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.tv_send).performClick();
        assertNotNull(nextStarted(main, SendRedPacketActivity.class));
        // Choosing send opens the compose screen and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theHomeMapShowsNearbyPacketsNewOnesAtTheNextPollAndOpensATappedOne() throws Exception {
        signIn("finder");
        BackendState.RedPacket here = packetAt(39.9087, 116.3975);
        packetAt(39.9087, 116.45);   // about 4.5 km east: outside the 1000 m circle
        MainActivity main = start(MainActivity.class, null);
        HBCircleFragment home = homeOf(main);
        // The first marker is the user's own location. Packets are fetched only when the poll
        // runs.
        waitFor("the location", () -> markers(home).size() == 1);
        pollClock.triggerActions();
        waitFor("the nearby packet", () -> packets(home).size() == 1);
        // Only the packet within the radius is shown. With the "me" marker, the map holds three
        // markers in all.
        assertEquals(String.valueOf(here.id), packets(home).get(0).getId());
        assertEquals("半径1000米", ((TextView) home.getView().findViewById(R.id.tv_radius)).getText().toString());
        assertEquals(3, markers(home).size());
        // another screen's location fix moves the one "me" marker
        SendRedPacketActivity send = start(SendRedPacketActivity.class, null);
        waitFor("the compose screen's location", () -> send.findViewById(R.id.currentLocation).isShown());
        assertEquals(3, markers(home).size());

        // 0.0023 degrees north is about 256 m, inside the radius, so the next poll picks it up.
        BackendState.RedPacket sent = packetAt(39.9110, 116.3975);
        // The poll runs every 30 seconds of the poll clock, so this advance triggers exactly one
        // poll.
        pollClock.advanceTimeBy(30, TimeUnit.SECONDS);
        waitFor("the new packet", () -> packets(home).size() == 2);

        MapView map = home.mMapView;
        // A press just above the map's centre lands on the nearby packet's marker, which opens its
        // detail.
        touch(map, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f - 5);
        touch(map, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f - 5);
        Intent[] detail = new Intent[1];
        waitFor("the packet's detail", () -> (detail[0] = nextStarted(main, HBDetailActivity.class)) != null);
        assertEquals(String.valueOf(here.id), detail[0].getStringExtra("key_id"));
        // The tapped packet's marker is removed at once, and the backend records one opening.
        assertEquals(1, packets(home).size());
        synchronized (backend.state) {
            assertEquals(1, here.openings.size());
        }

        pollClock.advanceTimeBy(30, TimeUnit.SECONDS);
        TextView notices = (TextView) home.getView().findViewById(R.id.tv_notice);
        // The next poll brings a grab notice, and only the later packet's marker remains.
        waitFor("the next poll", () -> notices.getText().toString().contains("抢到了"));
        assertEquals(1, packets(home).size());
        assertEquals(String.valueOf(sent.id), packets(home).get(0).getId());

        // other accounts empty it: the next poll takes its marker away
        synchronized (backend.state) {
            // Five other accounts open the packet until it is empty, directly in the backend's
            // state under its lock.
            for (int i = 0; i < 5; i++) {
                sent.open(backend.state.userForAccount("taker-" + i), backend.state.random);
            }
        }
        pollClock.advanceTimeBy(30, TimeUnit.SECONDS);
        waitFor("the emptied packet's marker to go", () -> packets(home).isEmpty());
        // With no packets left, the two markers that are not packets remain.
        assertEquals(2, markers(home).size());
    }

    @Test
    public void aRainAnnouncedAheadCountsDownFallsAndCreditsTheCatchOnce() throws Exception {
        BackendState.User user = signIn("rain");
        MainActivity main = start(MainActivity.class, null);
        HBCircleFragment home = homeOf(main);
        waitFor("the location", () -> markers(home).size() == 1);
        HomeRoutes.addRain(backend.state, System.currentTimeMillis() + 15000, 5000, 10, 0.05);
        pollClock.triggerActions();
        TextView countdown = (TextView) home.getView().findViewById(R.id.tv_countdown);
        waitFor("the countdown", () -> countdown.isShown());
        // The countdown shows 14 or 15 depending on how much time passed before the first check.
        assertTrue(countdown.getText().toString().matches("红包雨 1[45] 秒后开始"));
        View surface = main.findViewById(R.id.meteor_surface);
        assertFalse(surface.isShown());

        idleFor(5500);
        assertTrue(surface.isShown());
        // The surface shows only once the rain starts. Catching every packet ends it and opens the
        // result screen.
        catchEveryPacket(surface);
        Intent[] result = new Intent[1];
        waitFor("the result", () -> (result[0] = nextStarted(main, RedPacketDialogActivity.class)) != null);
        // The result screen and the backend both show 0.5. The catch is credited once, not once
        // per packet.
        assertEquals(0.5f, result[0].getFloatExtra(RedPacketDialogActivity.KEY_COIN, -1), 1e-4);
        synchronized (backend.state) {
            assertEquals(0.5, user.coin, 1e-9);
        }
    }

    @Test
    public void aRainAnnouncedAsTheScreenPausesDoesNotFallAfterItCloses() throws Exception {
        signIn("rain-closed");
        MainActivity main = start(MainActivity.class, null);
        HBCircleFragment home = homeOf(main);
        waitFor("the location", () -> markers(home).size() == 1);
        HomeRoutes.addRain(backend.state, System.currentTimeMillis() + 15000, 5000, 10, 0.05);
        pollClock.triggerActions();
        // Pausing before the countdown appears checks that a paused screen still shows it, and
        // that the tasks it posted do no harm once destroyed.
        started.get(0).pause();
        View countdown = home.getView().findViewById(R.id.tv_countdown);
        waitFor("the countdown", countdown::isShown);
        started.get(0).stop().destroy();
        // the rain's task, posted while paused, would now run against the unbound views and throw
        idleFor(6000);
    }

    /**
     * Finds the home map among the main screen's fragments. Fails the test if it is not there.
     */
    static HBCircleFragment homeOf(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HBCircleFragment) {
                return (HBCircleFragment) fragment;
            }
        }
        throw new AssertionError("no home map");
    }

    /**
     * Every marker on the home map, packets and others alike.
     */
    static List<Marker> markers(HBCircleFragment home) {
        return home.mMapView.getMap().getMapScreenMarkers();
    }

    /**
     * Packet markers are the ones whose attached object is packet data. Every other marker is
     * skipped.
     */
    static List<RedPacketData> packets(HBCircleFragment home) {
        List<RedPacketData> packets = new ArrayList<>();
        for (Marker marker : markers(home)) {
            if (marker.getObject() instanceof RedPacketData) {
                packets.add((RedPacketData) marker.getObject());
            }
        }
        return packets;
    }

    /**
     * The first fragment that is added and not hidden, or null when none is.
     */
    private static Fragment visibleFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }
}
