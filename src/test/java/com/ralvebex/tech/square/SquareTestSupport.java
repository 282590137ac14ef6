/*
 * Shared helpers for the square tests. startBackend and signIn put the app into a known state
 * against a fresh backend, while packet, openBy and comment change that backend's data. waitFor,
 * viewWithText, text, list and row reach into views built under Robolectric. Every direct change
 * to backend.state is made while holding its lock.
 */
package com.ralvebex.tech.square;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.google.gson.Gson;
import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.manager.*;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;
import java.io.OutputStream;
import java.net.*;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import backend.*;

/** Backend set-up, waits and view look-ups for the square area's tests. */
final class SquareTestSupport {

    /** Starts a backend and points the app at it, signed out. */
    static BackendServer startBackend() throws Exception {
        BackendServer backend = BackendServer.start(0);
        AppConfigManager.apiUrl = backend.baseUrl();
        // Clearing the two singletons makes the next getInstance build fresh ones, so a session or
        // location from an earlier test in the same JVM cannot carry over.
        ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
        ReflectionHelpers.setStaticField(com.ralvebex.tech.manager.location.LocationManager.class, "instance", null);
        return backend;
    }

    static BackendState.User signIn(BackendServer backend, String account) {
        BackendState.User user;
        synchronized (backend.state) {
            user = backend.state.userForAccount(account);
        }
        Gson gson = new Gson();
        // The Gson round trip copies the backend user into the app's bean by matching JSON field
        // names; fields the bean lacks are dropped.
        UserSession.getInstance(RuntimeEnvironment.getApplication())
                .setUserData(gson.fromJson(gson.toJson(user), UserBean.UserData.class));
        return user;
    }

    /** A paid packet; sender 0 is the platform, whose packets are adverts of that adType. */
    static BackendState.RedPacket packet(BackendServer backend, long senderId, double money, int count, int adType) {
        synchronized (backend.state) {
            BackendState.RedPacket packet = new BackendState.RedPacket();
            // Ids count from 1 in insertion order, so the n-th packet added to a fresh backend has
            // id n, which the square tests rely on when they compare ids.
            packet.id = backend.state.redPackets.size() + 1;
            packet.userId = senderId;
            packet.message = "红包" + packet.id;
            // The remaining amount and count start equal to the totals; openings count remainCount
            // down, as the square test's drop from 3 to 2 shows.
            packet.money = packet.remainMoney = money;
            packet.count = packet.remainCount = count;
            packet.scope = 3000;
            packet.adType = adType;
            packet.type = 1;
            packet.paid = true;
            backend.state.redPackets.add(packet);
            return packet;
        }
    }

    static void openBy(BackendServer backend, BackendState.RedPacket packet, BackendState.User user) {
        synchronized (backend.state) {
            packet.open(user, backend.state.random);
        }
    }

    static void comment(BackendServer backend, BackendState.User user, long packetId, String text) throws Exception {
        // text is placed into the JSON as given, and the whole JSON travels URL-encoded as the
        // param field next to the user's token.
        String json = "{\"relatedId\":" + packetId + ",\"relatedType\":1,\"type\":1,\"content\":\"" + text + "\"}";
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "qdiandian/comment/add").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("diandiToken=" + user.diandiToken + "&param=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        }
        // HttpURLConnection sends the request only when the response is read, and getInputStream
        // throws on an error status, so a refused comment fails the caller.
        connection.getInputStream().close();
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // opened this way only once.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Idles the main looper until the condition holds; fails after about 5 s. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Each round idles the main looper before checking, so a condition already met returns
            // after one idle with no sleep; the deadline is checked only after a failed check, so
            // the last try falls at or just past 5 s.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The sleep gives background threads, such as network calls, time to post their
            // results back to the looper.
            Thread.sleep(20);
        }
    }

    /** The first shown view that shows the text, or null. */
    static View viewWithText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches when a view's text contains the given text, ignoring case, so
        // a longer label that includes it also counts.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    static String text(View root, int id) {
        // A missing id, or a view that is not a TextView, throws here instead of returning.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static RecyclerView list(View root, int id) {
        return ((RefreshRecyclerLayout) root.findViewById(id)).getRefreshRecyclerView();
    }

    /** A data row's view (after the header row), laid out so it exists. */
    static View row(RecyclerView list, int row) {
        // Zero specs measure as unspecified; the fixed 1080 by 5000 layout makes the RecyclerView
        // bind enough rows to fill that height, and the +1 skips the header at adapter position 0.
        // A row outside the laid-out area has no holder, and the call throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(row + 1).itemView;
    }
}
