/*
 * Each test gets a fresh in-memory backend on a free loopback port, with the app's API base url
 * pointed at it and the user session singleton cleared; the backend is stopped after the test.
 * signIn creates or reuses a backend user, sets its money and copies it into the app session, so
 * screens and api calls then act as that user. The other helpers drive Robolectric's main looper:
 * waitFor polls while replies from the backend arrive, click moves the clock past click guards,
 * and started reads which screen was opened.
 */
package com.ralvebex.tech.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.manager.AppConfigManager;
import com.ralvebex.tech.manager.UserSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;

/** Runs the backend stand-in for each test and signs users in through the session. */
public abstract class WalletTestBase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port, so the url is read from baseUrl() only after
        // the server has started.
        backend = BackendServer.start(0);
        AppConfigManager.apiUrl = backend.baseUrl();
        // the session singleton keeps the first test's application; each test starts from its own
        ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected BackendState.User signIn(String account, double cash, long coin) {
        BackendState.User user = backend.state.userForAccount(account);
        // The money is set on the backend's user before it is copied, so server and session start
        // from the same balance; the Gson round trip maps that user onto UserData by matching
        // field names.
        user.cash = cash;
        user.coin = coin;
        Gson gson = new Gson();
        UserSession.getInstance(RuntimeEnvironment.getApplication())
                .setUserData(gson.fromJson(gson.toJson(user), UserBean.UserData.class));
        return user;
    }

    /** Calls a backend path as the user, the way the app does (form post with the token). */
    protected String api(BackendState.User user, String path, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        // The token goes first and params are appended as given, so callers must pass them already
        // form-encoded.
        c.getOutputStream().write(("diandiToken=" + user.diandiToken + "&" + params).getBytes("UTF-8"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response body as one token.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Idles the main looper until the condition holds; fails after about 5 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 5 s");
            }
            // The sleep lets the backend's threads answer before the looper is idled and the
            // condition is checked again.
            Thread.sleep(10);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks a view, then lets the screen's click guards (2 s) run out. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // This idles 3 s of Robolectric's clock rather than real time, which moves past the 2 s
        // guards so that the next click counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String started(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so a second call gives the next
        // start or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
