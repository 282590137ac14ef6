// Stand-in for the ad service (not rebuilt here): answers the SDK's config for a key with rations of the SDK's own network types (995 house, 996 exchange, 997 fill, 998 bid) and an Extra, and keeps the reports it is sent.
package com.ralvebex.tech.sub.loader;

import android.os.Handler;
import android.os.Looper;

import com.ralvebex.tech.interfaces.ConfigInterface;
import com.ralvebex.tech.util.obj.AdRation;
import com.ralvebex.tech.util.obj.Ration;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdConfigService {
    /** Ration types per bare key, in priority order; other keys get every own type the ad kind has. */
    public static final Map<String, int[]> rations = new ConcurrentHashMap<>();
    /** Network types that have no ad to give. */
    public static final Set<Integer> noFill = ConcurrentHashMap.newKeySet();
    public static volatile int cycleTime = 30;
    public static final List<String> reports = new CopyOnWriteArrayList<>();

    private AdConfigService() {
    }

    public static void load(String key, String suffix, ConfigInterface callback) {
        int[] types = rations.get(key);
        if (types == null) {
            types = "_banner".equals(suffix) ? new int[]{995, 997, 998}
                    : "_instl".equals(suffix) ? new int[]{995, 996, 997, 998}
                    : "_spread".equals(suffix) ? new int[]{998, 997} : new int[]{998};
        }
        AdRation adRation = new AdRation();
        adRation.key = key;
        adRation.extra.cycleTime = cycleTime;
        adRation.extra.bgBlue = 160;
        for (int type : types) {
            Ration ration = new Ration();
            ration.type = type;
            ration.name = "own-" + type;
            ration.key2 = key + "-" + type;
            ration.logo = "AD";
            adRation.rations.add(ration);
        }
        callback.onConfigLoadedFromInternet(Collections.singletonList(adRation));
    }

    public static void report(String report) {
        reports.add(report);
    }

    static boolean fills(int type) {
        return !noFill.contains(type);
    }

    static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
