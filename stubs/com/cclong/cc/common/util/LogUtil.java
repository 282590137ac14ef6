// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.util;

/**
 * Another name for {@link com.cclong.cc.common.log.LogUtils#debug(String, String)}.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        com.cclong.cc.common.log.LogUtils.debug(tag, msg);
    }
}
