/*
 * Colours an activity's status bar and picks an icon shade to suit it. setStatusBarColor sets the
 * window flags and the colour, then asks isLight whether the colour is bright enough for dark
 * icons.
 */
package com.ralvebex.tech.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour for a screen.
 */
public class StatusBarUtils {

    /**
     * Paints the status bar with the colour. A light colour gets dark icons (Android 6.0 and up),
     * a dark one light icons. Below Android 5.0 the status bar is left as it is.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The colour shows only when the window draws the bar background itself and the
        // translucent flag is off, hence both calls before setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Reads the current flags and changes only the light-status-bar bit, so other
            // visibility flags already set on the decor view survive.
            int flags = decor.getSystemUiVisibility();
            if (isLight(color)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    // perceived brightness above one half
    private static boolean isLight(int color) {
        // The weights add up to 1000, so the result stays within 0..255. White gives 255 and
        // counts as light, while grey 128,128,128 gives exactly 128 and counts as dark.
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return brightness > 128;
    }
}
