// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.util;

import android.content.Context;

/**
 * The app version sent with each request: the version name.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    public static String getVersion(Context context) {
        return AppUtils.getVersionName(context);
    }
}
