package com.ralvebex.tech.home;

import static org.junit.Assert.assertTrue;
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
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        AppConfigManager.apiUrl = backend.baseUrl();
        RxJavaPlugins.setComputationSchedulerHandler(s -> pollClock);
        // The next rain is far off unless a test sets one.
        HomeRoutes.addRain(backend.state, System.currentTimeMillis() + 36000000L, 30000, 60, 0.05);
    }

    @After
    public void stopAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and gone
            }
        }
        RxJavaPlugins.reset();
        backend.stop();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    protected ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not started here: " + activity);
    }

    protected BackendState.User signIn(String code) {
        BackendState.User user;
        synchronized (backend.state) {
            user = backend.state.userForCode(code);
        }
        Gson gson = new Gson();
        UserSession.getInstance(RuntimeEnvironment.getApplication())
                .setUserData(gson.fromJson(gson.toJson(user), UserBean.UserData.class));
        return user;
    }

    /** A paid red packet with shares left at a position, from another user. */
    protected BackendState.RedPacket packetAt(double latitude, double longitude) {
        synchronized (backend.state) {
            BackendState.RedPacket packet = new BackendState.RedPacket();
            packet.id = 500 + backend.state.redPackets.size();
            packet.userId = backend.state.userForCode("sender").userId;
            packet.money = packet.remainMoney = 10;
            packet.count = packet.remainCount = 5;
            packet.scope = 1000;
            packet.latitude = latitude;
            packet.longitude = longitude;
            packet.paid = true;
            packet.message = "恭喜发财";
            backend.state.redPackets.add(packet);
            return packet;
        }
    }

    /** Runs the main looper (and lets requests answer) until the condition holds, for up to ~5 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /** Taps a grid over the rain every 100 ms until it hides itself: every falling packet is caught. */
    protected static void catchEveryPacket(View rain) {
        for (int step = 0; step < 1000 && rain.getVisibility() == View.VISIBLE; step++) {
            for (int x = 10; x < rain.getWidth(); x += 20) {
                for (int y = 5; y < rain.getHeight(); y += 25) {
                    long now = SystemClock.uptimeMillis();
                    rain.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                }
            }
            idleFor(100);
        }
    }

    protected static Intent nextStarted(Activity from, Class<?> screen) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }
}
