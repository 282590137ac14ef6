// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.log;

/**
 * Another name for {@link LogUtils#debug(String, String)}.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }
}
