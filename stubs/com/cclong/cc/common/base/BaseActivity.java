// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.net.HttpRequest;

/**
 * Base of the app's screens. The screen's content is shown inside a frame built in code: a title
 * bar (hidden until the screen sets a title or a button), the content, an empty/error view and a
 * loading indicator. Requests go through a RequestHelper; every answer, failures included, reaches
 * the result hooks (onResponse, onRequestResult, handleResponse), and an answer that never came
 * as an envelope (no connection, or not JSON) first reaches the failure hooks (onRequestError,
 * onRequestFailed, onResponseFailed, onResponseIntercepted). Each hook name is called once per
 * answer, so whichever one a screen overrides runs.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String LOADING_TEXT = "加载中...";
    private static final int FAILURE_HOOKS = 4;

    private PageLayout page;
    private PageRequests requests;
    private Toast toast;
    /** Failure hooks that ran the base version during the current answer. */
    private int baseFailureHooks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requests = new PageRequests(this, new PageRequests.Page() {
            @Override
            public void showLoadingIndicator() {
                page().showLoading(LOADING_TEXT);
            }

            @Override
            public void hideLoadingIndicator() {
                page().hideLoading();
            }

            @Override
            public void deliver(int requestCode, Response response) {
                deliverResponse(requestCode, response);
            }
        }, getClass().getName());
    }

    @Override
    protected void onDestroy() {
        requests.cancel();
        super.onDestroy();
    }

    // ---- content ----

    @Override
    public void setContentView(int layoutResID) {
        ViewGroup holder = page().contentHolder();
        holder.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, holder, true);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ViewGroup holder = page().contentHolder();
        holder.removeAllViews();
        holder.addView(view, params);
    }

    /** The frame is installed the first time anything needs it. */
    private PageLayout page() {
        if (page == null) {
            page = new PageLayout(this);
            super.setContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return page;
    }

    // ---- title bar ----

    public void setTitleText(String title) {
        page().titleBar().setTitle(title);
    }

    public void setTitleText(int titleRes) {
        setTitleText(getString(titleRes));
    }

    public void setTopTitle(int titleRes) {
        setTitleText(titleRes);
    }

    /** Shows the back button; it closes the screen. */
    public void showBackButton() {
        page().titleBar().setBackButton(true, backListener());
    }

    public void setLeftIcon(int iconRes) {
        page().titleBar().setBackIcon(iconRes, backListener());
    }

    public void setLeftButtonIcon(int iconRes) {
        setLeftIcon(iconRes);
    }

    public void setRightButton(String text, int textColor, View.OnClickListener listener) {
        page().titleBar().setRightButton(text, textColor, listener);
    }

    public void setRightButton(int textRes, int textColor, View.OnClickListener listener) {
        setRightButton(getString(textRes), textColor, listener);
    }

    /** An icon button on the right; iconRes 0 removes the right button. */
    public void setRightButton(int iconRes, View.OnClickListener listener) {
        page().titleBar().setRightIcon(iconRes, listener);
    }

    private View.OnClickListener backListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
    }

    // ---- requests ----

    public void request(int requestCode, HttpRequest request) {
        requests.send(requestCode, request, false);
    }

    public void sendRequest(int requestCode, HttpRequest request) {
        request(requestCode, request);
    }

    public void startRequest(int requestCode, HttpRequest request) {
        request(requestCode, request);
    }

    public void requestQuietly(int requestCode, HttpRequest request) {
        request(requestCode, request);
    }

    public void postRequest(int requestCode, HttpRequest request) {
        request(requestCode, request);
    }

    /** Shows the loading indicator until the answer arrives. */
    public void requestWithLoading(int requestCode, HttpRequest request) {
        requests.send(requestCode, request, true);
    }

    public void requestWithProgress(int requestCode, HttpRequest request) {
        requestWithLoading(requestCode, request);
    }

    private void deliverResponse(int requestCode, Response response) {
        if (Response.CODE_REQUEST_FAILED.equals(response.code)) {
            baseFailureHooks = 0;
            onRequestError(requestCode, response);
            onRequestFailed(requestCode, response);
            onResponseFailed(requestCode, response);
            onResponseIntercepted(requestCode, response);
            // No screen override took the failure over: tell the user why.
            if (baseFailureHooks == FAILURE_HOOKS) {
                showToast(response.getErrorMessage());
            }
        }
        onResponse(requestCode, response);
        onRequestResult(requestCode, response);
        handleResponse(requestCode, response);
    }

    // ---- result hooks: every answer ----

    public void onResponse(int requestCode, Response response) {
    }

    public void onRequestResult(int requestCode, Response response) {
    }

    protected void handleResponse(int requestCode, Response response) {
    }

    // ---- failure hooks: answers that never came as an envelope ----

    protected void onRequestError(int requestCode, Response response) {
        baseFailureHooks++;
    }

    protected void onRequestFailed(int requestCode, Response response) {
        baseFailureHooks++;
    }

    protected void onResponseFailed(int requestCode, Response response) {
        baseFailureHooks++;
    }

    protected void onResponseIntercepted(int requestCode, Response response) {
        baseFailureHooks++;
    }

    // ---- loading indicator ----

    public void showLoading() {
        page().showLoading(LOADING_TEXT);
    }

    public void dismissLoading() {
        requests.forgetLoading();
        page().hideLoading();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void dismissProgress() {
        dismissLoading();
    }

    // ---- messages ----

    /** One toast per screen: a new message replaces the one showing. Empty messages are skipped. */
    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    // ---- empty / error / content ----

    /** Lays an empty page over the content: icon (0 for none), message, and a button when text and listener are given. */
    public void showEmptyView(int iconRes, String message, String buttonText, View.OnClickListener listener) {
        page().showState(iconRes, message, buttonText, listener);
    }

    public void showEmptyView(String message) {
        showEmptyView(0, message, null, null);
    }

    public void showEmpty(String message) {
        showEmptyView(message);
    }

    public void showEmptyHint(String message) {
        showEmptyView(message);
    }

    public void showEmptyPage(int iconRes, String message, String buttonText, View.OnClickListener listener) {
        showEmptyView(iconRes, message, buttonText, listener);
    }

    public void showEmptyLayout(int iconRes, String message, String buttonText, View.OnClickListener listener) {
        showEmptyView(iconRes, message, buttonText, listener);
    }

    /** Removes the empty or error view, so the content shows. */
    public void showContent() {
        page().hideState();
    }

    public void showContentView() {
        showContent();
    }

    public void hideEmptyView() {
        showContent();
    }

    public void hideStateView() {
        showContent();
    }

    public void hideErrorView() {
        showContent();
    }
}
