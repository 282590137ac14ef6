/*
 * Fills a screen's empty view with an icon, a message and one button, for an activity or a
 * fragment. errorMessage supplies the message and falls back to a general network text; a retry
 * button clears the page before it calls the caller's listener.
 */
package com.ralvebex.tech.utils;

import android.text.TextUtils;
import android.view.View;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.base.BaseFragment;
import com.cclong.cc.common.bean.Response;
import com.ralvebex.tech.R;

/**
 * Lays the error or empty page over a screen's content, with one button.
 */
public class ErrorViewUtils {

    private static final String DEFAULT_ERROR = "网络不给力，请稍后再试";
    private static final String RETRY = "重新加载";

    /**
     * The response's error message (or a general one when it has none) with a retry button. A tap
     * on the button removes the error page, then runs the listener, which asks again.
     */
    public static void showErrorView(final BaseActivity activity, Response response, final View.OnClickListener listener) {
        activity.showEmptyView(R.mipmap.base_ic_empty, errorMessage(response), RETRY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is hidden before the listener runs, so a request that fails again at
                // once can show a new error page that stays.
                activity.hideErrorView();
                // Without a listener the button only clears the page.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * The same retry page, for a fragment.
     */
    public static void showErrorView(final BaseFragment fragment, Response response, final View.OnClickListener listener) {
        fragment.showEmptyView(R.mipmap.base_ic_empty, errorMessage(response), RETRY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.hideErrorView();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * The given text (the response's message when the text is empty) with a back button that runs
     * the listener. The page stays until the listener changes the screen.
     */
    public static void showErrorWithText(BaseActivity activity, Response response, String text, View.OnClickListener listener) {
        String message = TextUtils.isEmpty(text) ? errorMessage(response) : text;
        // The button is labelled with the back string, and the listener is passed on as it is,
        // with nothing hidden first.
        activity.showEmptyView(R.mipmap.base_ic_empty, message, activity.getString(R.string.back), listener);
    }

    private static String errorMessage(Response response) {
        // A null response, or one with an empty message, gives the general text.
        if (response == null || TextUtils.isEmpty(response.getErrorMessage())) {
            return DEFAULT_ERROR;
        }
        return response.getErrorMessage();
    }
}
