/*
 * Robolectric tests of the red packet rain and of the home map's packet poller, run against the
 * backend that HomeTestBase starts for each test. A rain reaches the app as an
 * "action_red_rain_update" Event posted on the default EventBus. The test then moves the main
 * looper with idleFor and reads the countdown text and the meteor surface. The poller tests count
 * "action_hbq_change" events through a Changes subscriber. The poller polls only when a test
 * advances or triggers pollClock, so each poll comes exactly where the test puts it. Backend state
 * is read and changed only under its own lock.
 */
package com.ralvebex.tech.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.RedPacketBean;
import com.ralvebex.tech.beans.RedPacketData;
import com.ralvebex.tech.beans.RedPacketRainData;
import com.ralvebex.tech.d.Event;
import com.ralvebex.tech.manager.location.LocationManager;
import com.ralvebex.tech.manager.poll.RedPacketPoller;
import com.ralvebex.tech.ui.activitys.MainActivity;
import com.ralvebex.tech.ui.activitys.RedPacketDialogActivity;
import com.ralvebex.tech.ui.fragments.home.HBCircleFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendState;
import backend.HomeRoutes;

/** The rules the rain and the home map rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest extends HomeTestBase {

    /**
     * Builds the rain from JSON text with Gson for id, startTime, duration and count, then sets
     * the server time on the object. The app measures the rain against that server time, in
     * milliseconds. For example, startTime 1060000 with serverTime 1000000 is a rain 60 s ahead,
     * and serverTime 1015000 against startTime 1000000 is 15 s into it.
     */
    private static void announce(int id, long startTime, long duration, long count, long serverTime) {
        RedPacketRainData rain = new Gson().fromJson("{\"id\":" + id + ",\"startTime\":" + startTime
                + ",\"duration\":" + duration + ",\"count\":" + count + "}", RedPacketRainData.class);
        rain.setServerTime(serverTime);
        EventBus.getDefault().post(new Event().setAction("action_red_rain_update").setData(rain));
    }

    @Test
    public void aRainMoreThanTenSecondsAheadCountsDownOnTheMapAndOneWithinTenStartsTheSurfaceAtOnce() {
        signIn("timings");
        MainActivity main = start(MainActivity.class, null);
        HBCircleFragment home = HomeJobsTest.homeOf(main);
        // The surface is found on the activity, while the countdown lives in the home fragment's
        // view.
        View surface = main.findViewById(R.id.meteor_surface);
        TextView countdown = (TextView) home.getView().findViewById(R.id.tv_countdown);

        // Rain 1 starts 60000 ms after the server time, so 100 ms later the countdown reads 60
        // seconds and the surface is still hidden.
        announce(1, 1060000, 20000, 40, 1000000);
        idleFor(100);
        assertEquals("红包雨 60 秒后开始", countdown.getText().toString());
        assertFalse(surface.isShown());
        // After 49900 ms of looper time the surface is still hidden; by 50100 ms it shows, once 10
        // s or less remain before the start.
        idleFor(49800);
        assertFalse(surface.isShown());
        idleFor(200);
        assertTrue(surface.isShown());
        // started.get(0) is the MainActivity controller that start recorded; pausing and resuming
        // stands for leaving the screen and coming back, after which neither the surface nor the
        // countdown is shown.
        started.get(0).pause().resume();
        assertFalse(surface.isShown());
        assertFalse(countdown.isShown());

        // Rain 2 starts only 5000 ms after the server time, inside the ten seconds, so the surface
        // shows within 100 ms and no countdown appears.
        announce(2, 1005000, 20000, 40, 1000000);
        idleFor(100);
        assertTrue(surface.isShown());
        assertFalse(countdown.isShown());
    }

    @Test
    public void aRunningRainFallsWithItsCountScaledAndASecondSubmitIsRefused() throws Exception {
        BackendState.User user = signIn("late");
        // The backend's rain runs from 1000000 for 30000 ms with 20 packets and 0.05; the
        // announcement below sets the server time to 1015000, half way, which leaves 10 packets.
        HomeRoutes.Rain rain = HomeRoutes.addRain(backend.state, 1000000, 30000, 20, 0.05);
        MainActivity main = start(MainActivity.class, null);
        View surface = main.findViewById(R.id.meteor_surface);

        // Half of the rain has fallen: half of its 20 packets are left to catch.
        announce(rain.id, 1000000, 30000, 20, 1015000);
        idleFor(100);
        assertTrue(surface.isShown());
        catchEveryPacket(surface);
        Intent[] result = new Intent[1];
        waitFor("the result", () -> (result[0] = nextStarted(main, RedPacketDialogActivity.class)) != null);
        // The result dialog's coin extra must be 0.5, the ten catchable packets times the rain's
        // 0.05; the default of -1 makes a missing extra fail.
        assertEquals(0.5f, result[0].getFloatExtra(RedPacketDialogActivity.KEY_COIN, -1), 1e-4);

        // Back on the screen during the same rain: it falls again, but is credited once.
        started.get(0).pause().resume();
        // At 1020000 the same rain id is announced again with 10000 ms left, and the surface falls
        // again.
        announce(rain.id, 1000000, 30000, 20, 1020000);
        idleFor(100);
        catchEveryPacket(surface);
        // The backend refuses a second submit for the same rain, and the app shows that refusal as
        // a toast; waitFor keeps the looper turning while the request is answered.
        waitFor("the refusal", () -> "您已参加过本场红包雨".equals(ShadowToast.getTextOfLatestToast()));
        // No result dialog follows the refusal; nextStarted takes every queued start off the queue
        // while looking.
        assertNull(nextStarted(main, RedPacketDialogActivity.class));
        synchronized (backend.state) {
            // The account's coin still holds only the first credit of 0.5, read under the state
            // lock like every other access to backend state here.
            assertEquals(0.5, user.coin, 1e-9);
        }
    }

    /**
     * Collects, in arrival order, the RedPacketInfo carried by every "action_hbq_change" event and
     * ignores other actions. A test registers it on the default EventBus before starting the
     * poller and unregisters it in finally, so an instance never hears another test's polls.
     */
    public static class Changes {
        final List<RedPacketBean.RedPacketInfo> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(Event event) {
            if ("action_hbq_change".equals(event.getAction())) {
                seen.add((RedPacketBean.RedPacketInfo) event.getData());
            }
        }
    }

    /** A listener kept registered, so the app locates itself; waits for the location. */
    private static LocationManager.LocationListener located() throws Exception {
        LocationManager locations = LocationManager.getInstance(RuntimeEnvironment.getApplication());
        LocationManager.LocationListener none = (type, location) -> { };
        locations.register(none);
        // waitFor turns the main looper until the manager has a location, for up to about 5 s; the
        // listener is returned so the caller can unregister it in finally.
        waitFor("the location", locations::hasLocation);
        return none;
    }

    @Test
    public void thePollerPassesOnlyNewPacketsAndFollowsThePollingTime() throws Exception {
        signIn("poller");
        LocationManager.LocationListener none = located();
        BackendState.RedPacket a = packetAt(39.9087, 116.3975);
        packetAt(39.9090, 116.3975);
        Changes changes = new Changes();
        EventBus.getDefault().register(changes);
        // Nothing polls until start; the poller's timing then follows pollClock, the TestScheduler
        // HomeTestBase installs for Rx computation work.
        RedPacketPoller poller = new RedPacketPoller(RuntimeEnvironment.getApplication());
        try {
            poller.start();
            // triggerActions runs what is due at pollClock's current time without moving it, which
            // is the first poll; that poll must report both packets.
            pollClock.triggerActions();
            waitFor("the first poll", () -> changes.seen.size() == 1);
            assertEquals(2, changes.seen.get(0).getRedPakcetList().size());

            BackendState.RedPacket c = packetAt(39.9087, 116.3990);
            // Ten seconds of the 30 s period bring no poll, so packet c goes unreported and the
            // count stays at 1; idleFor(300) gives a stray answer time to show up.
            pollClock.advanceTimeBy(10, TimeUnit.SECONDS);
            idleFor(300);
            assertEquals(1, changes.seen.size());
            // 20 s more makes 30 s, and the second poll reports only c, because packets already
            // passed on are filtered out.
            pollClock.advanceTimeBy(20, TimeUnit.SECONDS);
            waitFor("the second poll", () -> changes.seen.size() == 2);
            List<RedPacketData> fresh = changes.seen.get(1).getRedPakcetList();
            assertEquals(1, fresh.size());
            assertEquals(String.valueOf(c.id), fresh.get(0).getId());

            // A packet dropped from the cache is new again while the backend still lists it.
            poller.removeRedPacket(changes.seen.get(0).getRedPakcetList().get(0));
            // A rain within a minute makes the backend ask for a poll every 10 s: the poller restarts.
            HomeRoutes.addRain(backend.state, System.currentTimeMillis() + 40000, 10000, 10, 0.05);
            // Another 30 s brings the third poll, which reports packet a again because it was just
            // removed from the poller's cache.
            pollClock.advanceTimeBy(30, TimeUnit.SECONDS);
            waitFor("the third poll", () -> changes.seen.size() == 3);
            assertEquals(String.valueOf(a.id), changes.seen.get(2).getRedPakcetList().get(0).getId());
            // The restart's immediate poll is due at the unchanged clock time, so triggerActions
            // runs it; after that, 10 s instead of 30 is enough for the fifth.
            pollClock.triggerActions();
            waitFor("the restart's poll", () -> changes.seen.size() == 4);
            pollClock.advanceTimeBy(10, TimeUnit.SECONDS);
            waitFor("a poll 10 s later", () -> changes.seen.size() == 5);
            assertNotNull(changes.seen.get(4).getRedPakcetList());
        } finally {
            // Stopping the poller and dropping both subscribers in finally keeps later tests free
            // of this one's listeners even when an assertion fails.
            poller.stop();
            EventBus.getDefault().unregister(changes);
            LocationManager.getInstance(RuntimeEnvironment.getApplication()).unregister(none);
        }
    }

    @Test
    public void thePollerKeepsItsDefaultTimeWhenNoneIsGivenAndTakesAnAnswerWithoutPackets() throws Exception {
        signIn("no-time");
        LocationManager.LocationListener none = located();
        BackendState.RedPacket packet = packetAt(39.9087, 116.3975);
        Changes changes = new Changes();
        EventBus.getDefault().register(changes);
        RedPacketPoller poller = new RedPacketPoller(RuntimeEnvironment.getApplication());
        // pollMs is static backend configuration shared by every test. Set to 0, it makes answers
        // carry no polling time; finally puts back 30000.
        HomeRoutes.pollMs = 0;
        try {
            poller.start();
            pollClock.triggerActions();
            waitFor("the first poll", () -> changes.seen.size() == 1);
            // no polling time: the poller stays on its 30 s and does not restart at once
            pollClock.triggerActions();
            // The real sleep lets a request from a restart reach the backend, and the idle
            // delivers its answer; a count above 1 would mean the poller restarted.
            Thread.sleep(300);
            idleFor(100);
            assertEquals(1, changes.seen.size());

            synchronized (backend.state) {
                // The packet had 5 shares; five other accounts each open one, so the backend has
                // nothing left to list.
                for (int i = 0; i < 5; i++) {
                    packet.open(backend.state.userForAccount("taker-" + i), backend.state.random);
                }
            }
            // At 30 s the default period brings the second poll, whose answer has no packets; the
            // poller then holds null rather than the earlier list.
            pollClock.advanceTimeBy(30, TimeUnit.SECONDS);
            waitFor("the poll without packets", () -> changes.seen.size() == 2);
            assertNull(poller.getRedPackets());
        } finally {
            HomeRoutes.pollMs = 30000;
            poller.stop();
            EventBus.getDefault().unregister(changes);
            LocationManager.getInstance(RuntimeEnvironment.getApplication()).unregister(none);
        }
    }
}
