/*
 * Shared setup for the city tests. A fresh backend server is started before each test and stopped
 * after it, and the app's API base URL is pointed at it. Users are created and signed in by
 * copying backend records into the app's session, and purchases and notices are posted over plain
 * HTTP with the user's token. The waiting helpers idle the main looper between checks so that
 * answers delivered from other threads get handled.
 */
package com.ralvebex.tech.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.manager.AppConfigManager;
import com.ralvebex.tech.manager.UserSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;

/** The backend stand-in for each test, signed-in users, and waiting for answers on the main looper. */
public abstract class CityTestSupport {

    /**
     * Holds the running server and its state. Tests read and change the user objects in it
     * directly.
     */
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        // Every app request made after this goes to this test's server.
        AppConfigManager.apiUrl = backend.baseUrl();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A backend user with the given balance. */
    protected BackendState.User user(String account, double cash) {
        // The backend returns this account's user, and the balance is set on that same object.
        // Later purchases change this object, which the tests then assert on.
        BackendState.User user = backend.state.userForAccount(account);
        user.cash = cash;
        return user;
    }

    /** The user of the account, signed in on the app (with a fresh token). */
    protected BackendState.User signIn(String account) {
        BackendState.User user = backend.state.userForAccount(account);
        Gson gson = new Gson();
        // Round-trips the backend user through JSON into the app's own user type, so the session
        // gets every matching field, including the token.
        UserSession.getInstance(RuntimeEnvironment.getApplication())
                .setUserData(gson.fromJson(gson.toJson(user), UserBean.UserData.class));
        return user;
    }

    /** Buys a city from the balance straight through the backend (to set up owners). */
    protected void buy(BackendState.User user, String cityId, String money) throws Exception {
        // buyStatus=0 together with the money pays from the balance, and the backend takes the
        // given amount as the price.
        post(user, "qdiandian/major/addMainCity", "cityId=" + cityId + "&buyStatus=0&money=" + money);
    }

    /** Posts the form as the user straight to the backend and checks it succeeded. */
    protected void post(BackendState.User user, String path, String form) throws Exception {
        // The token goes last in the form, so callers pass only their own fields.
        String body = form + "&diandiToken=" + user.diandiToken;
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        String answer = new String(readAll(c), "UTF-8");
        // The whole answer is the failure message, so a refused post shows why.
        assertTrue(answer, answer.contains("\"code\":\"0\""));
    }

    private static byte[] readAll(HttpURLConnection c) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (java.io.InputStream in = c.getInputStream()) {
            // Reads until read returns −1 at the end of the stream. The answer is decoded only
            // after all of it has been read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** Starts the activity the given one started last, which must be of the class. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the intent off the starting activity's queue. Each started intent can be consumed
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its first requests are
        // already sent when it returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Idles the main looper until the condition holds (about 5 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Answers come back on other threads and are posted to the main looper, so each round
            // handles whatever has arrived so far.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // After about five seconds the test fails rather than spinning forever.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // The short sleep gives network threads time to deliver between idles.
            Thread.sleep(20);
        }
    }

    /** Waits until a view showing the text is in the tree, and gives it. */
    protected static View waitForText(final View root, final String text) throws Exception {
        waitFor(() -> find(root, text) != null);
        return find(root, text);
    }

    /**
     * findViewsWithText matches any view whose text contains the string, ignoring case, so "
     * 99.00" also matches a longer label. Only views actually on screen count, and the first one
     * wins. Returns null when none shows.
     */
    protected static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }
}
