/*
 * Disables a clicked view for a while and posts a task on the view that enables it again.
 */
package com.ralvebex.tech.utils;

import android.view.View;

/**
 * Guards against a view being clicked again too soon.
 */
public class ClickUtils {

    /**
     * Called from a click handler: the view is disabled for the given time, so repeat taps in that
     * window do nothing, and then enabled again. A view that was already disabled is left alone.
     */
    public static void preventRepeatClick(final View view, long time) {
        // Skipping views that are already disabled also stops a second call in the window from
        // posting another enable.
        if (view == null || !view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, time);
    }
}
