// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up for full-screen pages such as the start screen: no status bar.
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    public static void setup(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
