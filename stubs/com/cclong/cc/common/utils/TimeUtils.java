// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.utils;

import android.content.Context;

import com.cclong.cc.common.util.TimeUtil;

/**
 * The current time on the server's clock, from the local clock and the stored offset.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long getCurrentTime(Context context) {
        return System.currentTimeMillis() - TimeUtil.getTimeOffset(context);
    }
}
