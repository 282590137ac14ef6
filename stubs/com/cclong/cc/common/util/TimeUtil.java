// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the offset between the local clock and the server clock (local minus server, in ms) in
 * SharedPreferences. {@link com.cclong.cc.common.utils.TimeUtils#getCurrentTime} reads it back.
 */
public final class TimeUtil {

    private static final String PREFS = "cclong_time";
    private static final String KEY_OFFSET = "time_offset";

    private TimeUtil() {
    }

    public static void saveTimeOffset(Context context, long offset) {
        prefs(context).edit().putLong(KEY_OFFSET, offset).apply();
    }

    /** The stored offset; 0 before the server time was ever fetched. */
    public static long getTimeOffset(Context context) {
        return prefs(context).getLong(KEY_OFFSET, 0L);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
