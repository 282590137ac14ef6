// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.net.HttpRequest;

/**
 * Base of the app's fragments. The view is the layout named by {@link #getLayoutId()} inside the
 * same frame as {@link BaseActivity} (title bar, content, empty/error view, loading indicator),
 * with the same requests and the same result and failure hooks. Answers are delivered while the
 * fragment's view exists.
 */
public abstract class BaseFragment extends Fragment {

    private static final String LOADING_TEXT = "加载中...";
    private static final int FAILURE_HOOKS = 4;

    private PageLayout page;
    private PageRequests requests;
    private Toast toast;
    /** Failure hooks that ran the base version during the current answer. */
    private int baseFailureHooks;

    /** The layout shown as this fragment's content. */
    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requests = new PageRequests(getContext(), new PageRequests.Page() {
            @Override
            public void showLoadingIndicator() {
                if (page != null) {
                    page.showLoading(LOADING_TEXT);
                }
            }

            @Override
            public void hideLoadingIndicator() {
                if (page != null) {
                    page.hideLoading();
                }
            }

            @Override
            public void deliver(int requestCode, Response response) {
                deliverResponse(requestCode, response);
            }
        }, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = new PageLayout(inflater.getContext());
        inflater.inflate(getLayoutId(), page.contentHolder(), true);
        return page;
    }

    @Override
    public void onDestroyView() {
        requests.cancel();
        page = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        requests.cancel();
        super.onDestroy();
    }

    /** A view of this fragment's layout by id; null before the view is made. */
    public View findView(int id) {
        return page == null ? null : page.findViewById(id);
    }

    // ---- title bar ----

    /** Sets the title bar's text; call once the view exists (onViewCreated or later). */
    public void setTitle(String title) {
        if (page != null) {
            page.titleBar().setTitle(title);
        }
    }

    public void hideBackButton() {
        if (page != null) {
            page.titleBar().setBackButton(false, null);
        }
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
            // No override took the failure over: tell the user why.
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

    public void hideProgress() {
        requests.forgetLoading();
        if (page != null) {
            page.hideLoading();
        }
    }

    // ---- messages ----

    /** One toast per fragment: a new message replaces the one showing. Empty messages are skipped. */
    public void showToast(String message) {
        if (TextUtils.isEmpty(message) || getContext() == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    // ---- empty / error view ----

    /** Lays an empty or error page over the content: icon (0 for none), message, and a button when text and listener are given. */
    public void showEmptyView(int iconRes, String message, String buttonText, View.OnClickListener listener) {
        if (page != null) {
            page.showState(iconRes, message, buttonText, listener);
        }
    }

    public void hideErrorView() {
        if (page != null) {
            page.hideState();
        }
    }
}
