// Stand-in for the app's backend server: the paths of sign-in, the home map's red packets and the rain.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class HomeRoutes {

    /** Packets this many radii away still show as outside the circle. */
    static final int OUTER_RADII = 5;
    /** The polling time asked for away from a rain (ms); tests may set it, 0 asks for none. */
    public static long pollMs = 30000;
    /** Polling time while a rain starts within a minute or is falling. */
    static final long POLL_NEAR_RAIN_MS = 10000;
    /** The daily rains (hours of the day) when no other rain is set. */
    static final int[] RAIN_HOURS = {12, 20};

    /** A red packet rain: when it falls, how many packets, the coins each is worth, who submitted. */
    public static class Rain {
        public int id;
        public long startTime;
        public long duration;
        public int count;
        transient double coinEach;
        transient final Set<Long> submitted = new HashSet<>();
    }

    /** The rains of one backend. */
    static class Home {
        final List<Rain> rains = new ArrayList<>();
        int nextRainId = 1;
    }

    private static final Map<BackendState, Home> HOMES = Collections.synchronizedMap(new WeakHashMap<BackendState, Home>());

    static Home home(BackendState state) {
        synchronized (HOMES) {
            Home home = HOMES.get(state);
            if (home == null) {
                home = new Home();
                HOMES.put(state, home);
            }
            return home;
        }
    }

    /** Sets a rain: start (ms since the epoch), duration (ms), packets and the coins each is worth. */
    public static Rain addRain(BackendState state, long startTime, long duration, int count, double coinEach) {
        synchronized (state) {
            Home home = home(state);
            Rain rain = new Rain();
            rain.id = home.nextRainId++;
            rain.startTime = startTime;
            rain.duration = duration;
            rain.count = count;
            rain.coinEach = coinEach;
            home.rains.add(rain);
            return rain;
        }
    }

    /** The rain falling now or the first one to come; a daily one is set when none is. */
    static Rain nextRain(BackendState state, long now) {
        Rain next = null;
        for (Rain rain : home(state).rains) {
            if (rain.startTime + rain.duration > now && (next == null || rain.startTime < next.startTime)) {
                next = rain;
            }
        }
        if (next == null) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(now);
            at.set(Calendar.MINUTE, 0);
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            int hour = at.get(Calendar.HOUR_OF_DAY);
            int rainHour = -1;
            for (int h : RAIN_HOURS) {
                if (h > hour && rainHour < 0) {
                    rainHour = h;
                }
            }
            if (rainHour < 0) {
                at.add(Calendar.DAY_OF_MONTH, 1);
                rainHour = RAIN_HOURS[0];
            }
            at.set(Calendar.HOUR_OF_DAY, rainHour);
            next = addRain(state, at.getTimeInMillis(), 30000, 60, 0.05);
        }
        return next;
    }

    static JsonObject param(BackendServer.Call call) {
        String param = call.param("param");
        return param == null ? new JsonObject() : new Gson().fromJson(param, JsonObject.class);
    }

    static double number(JsonObject object, String name) throws BackendServer.ApiError {
        try {
            return object.get(name).getAsDouble();
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "参数错误: " + name);
        }
    }

    static void register(BackendServer backend) {
        backend.route("user/login", call -> {
            BackendState.User user = call.state.userForCode(call.require("code", "微信授权失败，请重试"));
            if (user == null) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "微信授权已失效，请重新授权");
            }
            return user;
        });

        backend.route("qdiandian/red/packet/list", call -> {
            BackendState.User user = call.requireUser();
            JsonObject param = param(call);
            double latitude = number(param, "latitude");
            double longitude = number(param, "longitude");
            long now = System.currentTimeMillis();
            List<Map<String, Object>> inner = new ArrayList<>();
            List<Map<String, Object>> outer = new ArrayList<>();
            List<String> notices = new ArrayList<>();
            for (BackendState.RedPacket packet : call.state.redPackets) {
                double distance = BackendState.distance(latitude, longitude, packet.latitude, packet.longitude);
                if (!packet.paid || distance > user.radius * OUTER_RADII) {
                    continue;
                }
                for (BackendState.Opening opening : packet.openings) {
                    BackendState.User taker = call.state.userById(opening.userId);
                    notices.add((taker == null ? "有人" : taker.username) + " 抢到了 " + opening.amount + " 元");
                }
                if (packet.remainCount <= 0 || packet.openingOf(user.userId) != null) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", String.valueOf(packet.id));
                item.put("latitude", packet.latitude);
                item.put("longitude", packet.longitude);
                (distance <= user.radius ? inner : outer).add(item);
            }
            Rain rain = nextRain(call.state, now);
            Map<String, Object> datas = new LinkedHashMap<>();
            datas.put("redPakcetList", inner.isEmpty() ? null : inner);   // no packets: no list
            datas.put("outerRedPacketList", outer);
            datas.put("noticeList", notices.subList(Math.max(0, notices.size() - 5), notices.size()));
            datas.put("radius", user.radius);
            datas.put("rain", rain);
            datas.put("pollingTime", rain.startTime - now <= 60000 ? POLL_NEAR_RAIN_MS : pollMs);
            return datas;
        });

        backend.route("qdiandian/red/packet/submitRedPacketRain", call -> {
            BackendState.User user = call.requireUser();
            JsonObject param = param(call);
            int id = (int) number(param, "id");
            Rain rain = null;
            for (Rain r : home(call.state).rains) {
                if (r.id == id) {
                    rain = r;
                }
            }
            if (rain == null) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "红包雨不存在");
            }
            if (!rain.submitted.add(user.userId)) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "您已参加过本场红包雨");
            }
            int caught = Math.max(0, Math.min(rain.count, (int) number(param, "count")));
            double coin = Math.round(caught * rain.coinEach * 10000) / 10000.0;
            user.coin = Math.round((user.coin + coin) * 10000) / 10000.0;
            if (coin > 0) {
                WalletRoutes.record(call.state, user.userId, true, 1, coin, "红包雨");
            }
            Map<String, Object> datas = new LinkedHashMap<>();
            datas.put("coin", coin);
            datas.put("cash", 0);
            return datas;
        });
    }
}
