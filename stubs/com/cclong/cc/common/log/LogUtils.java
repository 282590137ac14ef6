// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.log;

import android.util.Log;

/**
 * The library's one logger: debug lines to logcat while logging is on. The other logger names
 * (Logger, util.LogUtils, util.LogUtil, utils.LogUtils) write through this class.
 */
public final class LogUtils {

    private static final String DEFAULT_TAG = "cclong";

    private static volatile boolean logEnabled = true;

    private LogUtils() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void debug(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }
}
