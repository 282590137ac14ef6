/*
 * Robolectric tests of the app's start-up and network layer. They run against one backend for the
 * whole class, whose address reaches the app through the "ralvebex.apiUrl" system property set
 * before the application exists. Requests are built by NetApi, run by RequestHelper, and seen on
 * the backend through a recording route. Before each test, the UserSession and LocationManager
 * singletons are cleared; signIn copies a backend user into the session, and waitFor turns the
 * main looper until a condition holds or 5 s pass.
 */
package com.ralvebex.tech.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.net.RequestHelper;
import com.cclong.cc.common.util.TimeUtil;
import com.google.gson.Gson;
import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.MyApplication;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.manager.AdViewManager;
import com.ralvebex.tech.manager.AppConfigManager;
import com.ralvebex.tech.manager.NativeAdManager;
import com.ralvebex.tech.manager.VideoAdManager;
import com.ralvebex.tech.manager.UserInfoLoader;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.manager.location.LocationManager;
import com.ralvebex.tech.manager.location.MapLocation;
import com.ralvebex.tech.service.ServerTimeService;
import com.ralvebex.tech.utils.CacheUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class InitAndNetworkTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("ralvebex.apiUrl", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        // Cleared after the class so later test classes do not pick up this backend's address,
        // then the backend stops.
        System.clearProperty("ralvebex.apiUrl");
        backend.stop();
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the singletons keep the first test's application; each test starts from its own
        ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationManager.class, "instance", null);
    }

    @Test
    public void applicationStartsUpAgainstTheBackendAndStoresTheServerTimeOffset() throws Exception {
        assertTrue(app instanceof MyApplication);
        assertEquals(backend.baseUrl(), AppConfigManager.apiUrl);
        // The application must have taken its URL from the system property and be running in TEST
        // mode.
        assertEquals(InitConfiguration.RunMode.TEST, AdViewManager.getInitConfiguration().runMode);
        final String key = app.getString(R.string.ADVIEW_SDK_KEY);
        // The ad configs arrive later, so both the native and the video config, keyed by the SDK
        // key plus a suffix, are awaited.
        waitFor(() -> NativeAdManager.getInstance(app).getAdConfig(key + "_native") != null
                && VideoAdManager.getInstance(app).getAdConfig(key + "_video") != null);

        // The first service the application started must be ServerTimeService; its own intent is
        // reused to build and start it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServerTimeService.class.getName(), started.getComponent().getClassName());
        final ServiceController<ServerTimeService> service =
                Robolectric.buildService(ServerTimeService.class, started).create().startCommand(0, 1);
        Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        // The foreground notification's channel must be registered with NotificationManager, and
        // the notification needs a small icon.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(foreground.getChannelId()));
        assertNotNull(foreground.getSmallIcon());
        // The service stops itself when done, and only then is the stored offset checked.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // The offset is kept in the preferences file named here under "time_offset"; with the
        // backend on the same machine clock it must be under 5000 ms either way.
        assertTrue(app.getSharedPreferences("cclong_time", Context.MODE_PRIVATE).contains("time_offset"));
        assertTrue(Math.abs(TimeUtil.getTimeOffset(app)) < 5000);
    }

    @Test
    public void requestCarriesTokenSignatureAndHeadersAndAnswersAsTheBeanOnTheMainThread() throws Exception {
        BackendState.User user = signIn("round-trip");
        final List<BackendServer.Call> seen = new ArrayList<>();
        // The route answers with call.requireUser(), so the response is the signed-in user, and
        // each call is recorded for the checks below.
        backend.route("test/echo/{id}", call -> {
            seen.add(call);
            return call.requireUser();
        });

        Map<String, String> params = NetApi.newParams();
        // The path JSON fills {id} in the method, giving test/echo/7; the query JSON becomes query
        // parameters, where the number 10 arrives as the text "10".
        params.put("path", "{\"id\":\"7\"}");
        params.put("query", "{\"page\":\"2\",\"size\":10}");
        params.put("name", "红包");
        final List<Response> answers = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();
        // The callback records each answer and whether it ran on the main looper, which waitFor
        // turns until one arrives.
        new RequestHelper(app, (code, response) -> {
            answers.add(response);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        }, "test").execute(1, NetApi.createRequest("test/echo/{id}", params, UserBean.class));
        waitFor(() -> !answers.isEmpty());

        BackendServer.Call call = seen.get(0);
        assertEquals("test/echo/7", call.path);
        assertEquals("2", call.param("page"));
        assertEquals("10", call.param("size"));
        // The token travels twice: as diandiToken, and as token inside the JSON request parameter.
        assertEquals(user.diandiToken, call.param("diandiToken"));
        assertEquals(user.diandiToken, new JSONObject(call.param("request")).getString("token"));
        assertEquals("android", call.headers.get("clienttype"));
        assertEquals("point_self", call.headers.get("channel"));
        assertEquals("1", call.headers.get("clientversioncode"));
        JSONObject system = new JSONObject(call.param("system"));
        assertEquals("1.0.0", system.getString("ver"));
        // the signature covers every other parameter, the unresolved path, the time and the secret
        Map<String, String> signed = new TreeMap<>(call.params);
        signed.remove("system");
        signed.remove("id");
        signed.remove("page");
        signed.remove("size");
        // The TreeMap sorts the remaining keys, and each is written as key:value followed by a
        // comma; for example, {name=x, b=y} gives "b:y,name:x,". The method with its path still
        // unresolved and the time taken from system come next. The sign must be the 32-digit
        // lowercase MD5 hex of that text.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append(e.getKey()).append(':').append(e.getValue()).append(',');
        }
        text.append("method:test/echo/{id},time:").append(system.getString("time")).append(",secret:");
        assertEquals(md5(text.toString()), system.getString("sign"));

        assertTrue(answers.get(0) instanceof UserBean);
        assertTrue(answers.get(0).isSuccess());
        // The answer is parsed into the requested UserBean, carries the signed-in user's id, and
        // its callback ran on the main thread.
        assertEquals(user.userId, ((UserBean) answers.get(0)).getDatas().getUserId());
        assertTrue(onMain.get(0));
    }

    @Test
    public void backendRefusesARequestWithoutAValidToken() throws Exception {
        final List<Response> answers = new ArrayList<>();
        // No signIn here, and setUp cleared the session singleton, so the request carries no valid
        // token.
        new RequestHelper(app, (code, response) -> answers.add(response), "test")
                .execute(1, NetApi.createRequest("qdiandian/user/info", NetApi.newParams(), UserBean.class));
        waitFor(() -> !answers.isEmpty());
        assertFalse(answers.get(0).isSuccess());
        // The failure still arrives as a UserBean, with code CODE_NOT_LOGGED_IN, the backend's
        // message and no data.
        assertEquals(BackendServer.CODE_NOT_LOGGED_IN, answers.get(0).code);
        assertEquals("登录已失效，请重新登录", answers.get(0).getErrorMessage());
        assertNull(((UserBean) answers.get(0)).getDatas());
    }

    @Test
    public void userInfoLoaderReplacesTheSessionUserAndNotifies() throws Exception {
        BackendState.User user = signIn("refresh");
        // The name is changed on the backend after the session was filled, so only a reload can
        // bring it into the session.
        user.username = "改过的名字";
        final int[] changes = {0};
        UserSession.Listener listener = () -> changes[0]++;
        UserSession.getInstance(app).addListener(listener);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // A bare Activity is enough for the loader; a listener call shows the session user was
            // replaced.
            UserInfoLoader.create().load(activity);
            waitFor(() -> changes[0] > 0);
            assertEquals("改过的名字", UserSession.getInstance(app).getUsername());
        } finally {
            // Removed in finally, so a failed wait leaves no counting listener on the session.
            UserSession.getInstance(app).removeListener(listener);
        }
    }

    @Test
    public void sessionLoggedInAndOut() {
        UserSession session = UserSession.getInstance(app);
        // A session with no user reports logged out, an empty token and name, and user id 0.
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getToken());
        assertEquals("", session.getUsername());
        assertEquals(0, session.getUserId());

        BackendState.User user = signIn("session");
        assertTrue(session.isLoggedIn());
        assertEquals(user.diandiToken, session.getToken());
        // Signing in writes the user to the cache under key_userinfo.
        assertNotNull(CacheUtils.read(app, "key_userinfo"));
        session.setRadius(2.9);
        // setRadius(2.9) reads back as 2L, so the fraction is dropped.
        assertEquals(2L, session.getRadius());

        // Null user data signs out and also deletes the cached user.
        session.setUserData(null);
        assertFalse(session.isLoggedIn());
        assertNull(CacheUtils.read(app, "key_userinfo"));
    }

    @Test
    public void locationReachesListenersAndTheCacheOnlyWhenLocationIsOn() throws Exception {
        android.location.LocationManager system =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With system location off, registering delivers nothing and caches nothing, even after
        // the main looper has run.
        shadowOf(system).setLocationEnabled(false);
        final List<MapLocation> heard = new ArrayList<>();
        LocationManager.LocationListener listener = (type, location) -> heard.add(location);
        LocationManager manager = LocationManager.getInstance(app);
        manager.register(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isLocationEnabled());
        assertTrue(heard.isEmpty());
        assertNull(CacheUtils.read(app, LocationManager.KEY_LOCATION));

        shadowOf(system).setLocationEnabled(true);
        // After location is turned on, the listener registers again, and waitFor turns the looper
        // until it hears a location.
        manager.register(listener);
        waitFor(() -> !heard.isEmpty());
        manager.unregister(listener);
        assertTrue(manager.isLocationEnabled());
        assertTrue(manager.hasLocation());
        // The listener got the very object the manager keeps, and the cached copy has exactly the
        // same latitude.
        assertSame(heard.get(0), manager.getLocation());
        assertEquals("北京市", heard.get(0).getCity());
        MapLocation cached = (MapLocation) CacheUtils.read(app, LocationManager.KEY_LOCATION);
        assertEquals(heard.get(0).getLatitude(), cached.getLatitude(), 0);
    }

    private BackendState.User signIn(String account) {
        BackendState.User user;
        synchronized (backend.state) {
            user = backend.state.userForAccount(account);
        }
        Gson gson = new Gson();
        // The backend user goes through JSON into UserBean.UserData, so fields carry over by
        // matching JSON names.
        UserSession.getInstance(app).setUserData(gson.fromJson(gson.toJson(user), UserBean.UserData.class));
        return user;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger with signum 1 reads the digest as positive, and %032x pads to 32 hex digits,
        // so a digest whose first byte is 0x0a keeps its leading 0.
        return String.format("%032x", new BigInteger(1, digest));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked first, so one already true returns without idling. Otherwise
        // each round fails with "timed out" once 5000 ms of wall time have passed, or else idles
        // the main looper and sleeps 10 ms.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
