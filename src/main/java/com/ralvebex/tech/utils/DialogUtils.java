/*
 * Shows the shared network-failure dialog and hides the loading indicator. showErrorDialog keeps a
 * weak reference to the dialog it last opened and checks it before opening another, so several
 * requests failing on one screen show a single dialog.
 */
package com.ralvebex.tech.utils;

import android.app.Activity;
import android.view.View;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.utils.ScreenUtils;
import com.ralvebex.tech.R;
import com.ralvebex.tech.ui.dialog.MessageDialog;

import java.lang.ref.WeakReference;

/**
 * The dialogs screens show when a request fails.
 */
public class DialogUtils {

    private static final String REQUEST_ERROR = "网络连接失败，请检查网络后再试";

    // the error dialog on screen, so that failures arriving together open it only once
    private static WeakReference<MessageDialog> showing;

    /**
     * Tells the user that a request could not reach the server, in a dialog with one button that
     * closes it. Nothing is shown for a missing or finishing activity, or while the dialog is
     * already showing for that activity.
     */
    public static void showErrorDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The reference is weak so the static field doesn't keep a closed screen's dialog in
        // memory; once it is collected it reads as null and a new dialog opens.
        MessageDialog current = showing == null ? null : showing.get();
        if (current != null && current.isShowing() && current.getOwnerActivity() == activity) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setTitleText("提示");
        dialog.setMessageText(REQUEST_ERROR);
        dialog.setPositiveButton(activity.getString(R.string.i_know), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        showing = new WeakReference<>(dialog);
        // Three quarters of the screen width, e.g. 810px on a 1080px screen.
        dialog.showWithWidth(ScreenUtils.getScreenWidth(activity) * 3 / 4);
    }

    /**
     * Hides the screen's loading indicator.
     */
    public static void hideLoading(Activity activity) {
        // Activities of any other type have no loading indicator here and are left alone.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
    }
}
