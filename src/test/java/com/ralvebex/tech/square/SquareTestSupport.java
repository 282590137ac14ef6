package com.ralvebex.tech.square;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.manager.AppConfigManager;
import com.ralvebex.tech.manager.UserSession;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;

/** Backend set-up, waits and view look-ups for the square area's tests. */
public final class SquareTestSupport {

    private SquareTestSupport() {
    }

    /** Starts a backend, points the app at it and signs a user in. */
    public static BackendServer startBackend() throws Exception {
        BackendServer backend = BackendServer.start(0);
        AppConfigManager.apiUrl = backend.baseUrl();
        ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
        return backend;
    }

    public static BackendState.User signIn(BackendServer backend, String code) {
        BackendState.User user;
        synchronized (backend.state) {
            user = backend.state.userForCode(code);
        }
        Gson gson = new Gson();
        UserSession.getInstance(RuntimeEnvironment.getApplication())
                .setUserData(gson.fromJson(gson.toJson(user), UserBean.UserData.class));
        return user;
    }

    /** A paid packet of the sender (0: the platform, an advert of that adType). */
    public static BackendState.RedPacket packet(BackendServer backend, long senderId, double money, int count, int adType) {
        synchronized (backend.state) {
            BackendState.RedPacket packet = new BackendState.RedPacket();
            packet.id = backend.state.redPackets.size() + 1;
            packet.userId = senderId;
            packet.message = "红包" + packet.id;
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

    /** Opens the packet for a new user of that code, on the backend only. */
    public static void openBy(BackendServer backend, BackendState.RedPacket packet, String code) {
        synchronized (backend.state) {
            openBy(backend, packet, backend.state.userForCode(code));
        }
    }

    public static void openBy(BackendServer backend, BackendState.RedPacket packet, BackendState.User user) {
        synchronized (backend.state) {
            packet.open(user, backend.state.random);
        }
    }

    /** Posts {"param": json} with the user's token to a backend path; returns the answer. */
    public static String post(BackendServer backend, String path, BackendState.User user, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("diandiToken=" + user.diandiToken + "&param=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Idles the main looper until the condition holds; fails after about 5 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The first shown view whose text is exactly the given text, or null. */
    public static View viewWithText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
