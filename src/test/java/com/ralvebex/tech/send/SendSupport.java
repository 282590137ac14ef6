/*
 * Shared plumbing for the send tests. startBackend resets static state and points both config
 * holders at a freshly started local backend, signIn copies a backend user into the session, and
 * the rest are view helpers. waitFor alternates idling the main looper with short sleeps, so work
 * finishing on other threads can post its results. tap idles once after performClick, so listeners
 * that post work have run by the time it returns.
 */
package com.ralvebex.tech.send;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cclong.cc.common.config.ConfigManager;
import com.google.gson.Gson;
import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.manager.AppConfigManager;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.manager.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.BackendState;
import butterknife.internal.DebouncingOnClickListener;

/** The backend, a signed-in user, waiting and tapping, for the send area's tests. */
final class SendSupport {

    private SendSupport() {
    }

    /** Starts the backend and points the app at it; the location manager and the binder's click debouncing start afresh. */
    static BackendServer startBackend() throws Exception {
        // Clearing the static instance makes the next getInstance build a new location manager
        // with no location.
        ReflectionHelpers.setStaticField(LocationManager.class, "instance", null);
        // Butter Knife's debouncer sets this static flag to false on each click until a posted
        // runnable sets it back, so a false left over from another test would swallow every click.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        BackendServer backend = BackendServer.start(0);
        // The app's own api url and the common ConfigManager both need the backend's base url.
        AppConfigManager.apiUrl = backend.baseUrl();
        ConfigManager.getInstance().init(RuntimeEnvironment.getApplication(), backend.baseUrl());
        return backend;
    }

    static BackendState.User signIn(BackendServer backend, double cash) {
        // Concatenating a double gives account names such as "send-100.0".
        BackendState.User user = backend.state.userForAccount("send-" + cash);
        user.cash = cash;
        // A round trip through JSON turns the backend user into the app's UserData by matching
        // field names.
        Gson gson = new Gson();
        UserSession.getInstance(RuntimeEnvironment.getApplication())
                .setUserData(gson.fromJson(gson.toJson(user), UserBean.UserData.class));
        return user;
    }

    /** Idles the main looper until the condition holds (5 s at most). */
    static void waitFor(BooleanSupplier condition) {
        // 5000 ms deadline; once it passes, the loop fails with "timed out".
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 10 ms sleep gives background threads time to finish between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void click(Activity activity, int id) {
        // Asserts the view is enabled before tapping, so a disabled control fails the test
        // outright.
        assertTrue(activity.findViewById(id).isEnabled());
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case; the
        // first match in traversal order is returned.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view shows " + text, found.isEmpty());
        return found.get(0);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
