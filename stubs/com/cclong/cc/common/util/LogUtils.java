// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.util;

/**
 * Another name for the library logger, for lines without a tag.
 */
public final class LogUtils {

    private static final String TAG = "cclong";

    private LogUtils() {
    }

    public static void log(String msg) {
        com.cclong.cc.common.log.LogUtils.debug(TAG, msg);
    }
}
