/*
 * Common setup for the home tests. Before each test it starts a new BackendServer, points
 * AppConfigManager.apiUrl at it and routes Rx computation scheduling to pollClock. It also adds a
 * rain 36000000 ms, ten hours, ahead, so no rain is near unless a test adds one. start records
 * every activity controller so stopAll can tear them down before resetting RxJava and stopping the
 * backend. The static helpers drive Robolectric's main looper: waitFor turns it until a condition
 * holds, idleFor moves its clock, and catchEveryPacket taps a rain view in 100 ms looper steps.
 */
package com.ralvebex.tech.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.manager.AppConfigManager;
import com.ralvebex.tech.manager.UserSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;
import backend.HomeRoutes;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The backend stand-in, a test clock for the poller, signed-in users and the screens a test starts. */
public abstract class HomeTestBase {

    protected BackendServer backend;
    protected final TestScheduler pollClock = new TestScheduler();
    /**
     * Controllers of the activities built by start, in order; tests pause and resume
     * started.get(0), and stopAll destroys them all.
     */
    protected final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // The app sends requests to AppConfigManager.apiUrl, so that field is set as soon as the
        // server is up, before any screen is built.
        backend = BackendServer.start(0);
        AppConfigManager.apiUrl = backend.baseUrl();
        // From here on, Rx computation work runs on pollClock and moves only when a test advances
        // or triggers it; stopAll's reset puts the default back.
        RxJavaPlugins.setComputationSchedulerHandler(s -> pollClock);
        // The next rain is far off unless a test sets one.
        HomeRoutes.addRain(backend.state, System.currentTimeMillis() + 36000000L, 30000, 60, 0.05);
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : started) {
            try {
                // A RuntimeException from one controller is ignored, so the remaining screens
                // still close and the backend still stops.
                controller.pause().stop().destroy();
            } catch (RuntimeException finishedAlready) {
            }
        }
        RxJavaPlugins.reset();
        backend.stop();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // controller is kept for stopAll and for pause/resume in tests.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    protected BackendState.User signIn(String account) {
        BackendState.User user;
        synchronized (backend.state) {
            user = backend.state.userForAccount(account);
        }
        Gson gson = new Gson();
        // The backend user is copied into the app's UserBean.UserData through Gson's JSON, so only
        // fields whose JSON names match carry over; setting it on UserSession signs the app in as
        // that user.
        UserSession.getInstance(RuntimeEnvironment.getApplication())
                .setUserData(gson.fromJson(gson.toJson(user), UserBean.UserData.class));
        return user;
    }

    /** A paid red packet with shares left, sent by another user. */
    protected BackendState.RedPacket packetAt(double latitude, double longitude) {
        synchronized (backend.state) {
            BackendState.RedPacket packet = new BackendState.RedPacket();
            // Ids start at 500 and grow with the packet count, so packets added one after another
            // get distinct ids while none is removed.
            packet.id = 500 + backend.state.redPackets.size();
            // Owned by the "sender" account, which no test here signs in, and holding 10 over 5
            // shares, all still open.
            packet.userId = backend.state.userForAccount("sender").userId;
            packet.money = packet.remainMoney = 10;
            packet.count = packet.remainCount = 5;
            packet.scope = 1000;
            packet.latitude = latitude;
            packet.longitude = longitude;
            packet.paid = true;
            backend.state.redPackets.add(packet);
            return packet;
        }
    }

    /** Runs the main looper (requests answer meanwhile) until the condition holds, for up to ~5 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds with a 10 ms real sleep after each failed check, about 5 s in all. Each
        // round first runs what is due on the main looper, where request callbacks arrive, then
        // checks the condition.
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected static void idleFor(long millis) {
        // Moves Robolectric's main looper clock forward by millis and runs the tasks that fall
        // due, without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One MotionEvent whose down time and event time are both now; the tests here send only
        // ACTION_DOWN.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps a grid over the rain every 100 ms until it hides itself: every falling packet is caught. */
    protected static void catchEveryPacket(View rain) {
        // Stops once the view is no longer VISIBLE, or after 1000 rounds of 100 ms, which is 100 s
        // of looper time.
        for (int step = 0; step < 1000 && rain.getVisibility() == View.VISIBLE; step++) {
            // Taps every 20 px across from x=10 and every 25 px down from y=5; a 720 px wide view
            // gets 36 columns, at 10, 30, up to 710.
            for (int x = 10; x < rain.getWidth(); x += 20) {
                for (int y = 5; y < rain.getHeight(); y += 25) {
                    touch(rain, MotionEvent.ACTION_DOWN, x, y);
                }
            }
            idleFor(100);
        }
    }

    /** The next screen of that class started from the activity, skipping others. */
    protected static Intent nextStarted(Activity from, Class<?> screen) {
        // Each getNextStartedActivity call takes an intent off the queue, so starts of other
        // classes skipped here are gone for later calls; the result is null once the queue is
        // empty.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }
}
