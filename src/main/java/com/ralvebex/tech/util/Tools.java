/*
 * Static helpers for the ad SDK: logging under one shared tag, so all SDK output can be filtered
 * together, a locked-screen check, a live-network check and screen size readings.
 */
package com.ralvebex.tech.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Logging and device checks for the ad SDK.
 */
public class Tools {
    private static final String TAG = "AdViewSDK";
    /** Banners the fill network has served in this process. */
    public static int adfill_count_banner = 0;

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logWarn(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // With no keyguard service the screen counts as unlocked.
        return km != null && km.inKeyguardRestrictedInputMode();
    }

    public static boolean isConnectInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both read as offline, and a network that is
        // still connecting also gives false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static double getDensity(Activity activity) {
        // The factor from dp to pixels, e.g. 3.0 where 1dp is 3px.
        return activity.getResources().getDisplayMetrics().density;
    }

    public static int getDeviceWidth(Context context) {
        // Pixels in the current orientation, so width and height swap when the screen turns.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
