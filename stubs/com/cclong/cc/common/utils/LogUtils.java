// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.utils;

/**
 * Another name for {@link com.cclong.cc.common.log.LogUtils#debug(String, String)}; d and debug
 * are the same call.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String msg) {
        com.cclong.cc.common.log.LogUtils.debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }
}
