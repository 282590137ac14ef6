// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.base;

import android.content.Context;

import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.net.HttpRequest;
import com.cclong.cc.common.net.OnResponseListener;
import com.cclong.cc.common.net.RequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The request path of a page (activity or fragment): sends through a RequestHelper, keeps the
 * loading indicator up while a request sent "with loading" is unanswered, and hands each answer
 * to the page on the main thread.
 */
final class PageRequests implements OnResponseListener {

    /** What the page does with the indicator and the answers. */
    interface Page {

        void showLoadingIndicator();

        void hideLoadingIndicator();

        void deliver(int requestCode, Response response);
    }

    private final RequestHelper helper;
    private final Page page;
    /** Unanswered loading requests, counted per request code. */
    private final Map<Integer, Integer> loading = new HashMap<>();

    PageRequests(Context context, Page page, String tag) {
        this.page = page;
        this.helper = new RequestHelper(context, this, tag);
    }

    void send(int requestCode, HttpRequest request, boolean withLoading) {
        if (withLoading) {
            Integer count = loading.get(requestCode);
            loading.put(requestCode, count == null ? 1 : count + 1);
            page.showLoadingIndicator();
        }
        helper.execute(requestCode, request);
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        Integer count = loading.get(requestCode);
        if (count != null) {
            if (count > 1) {
                loading.put(requestCode, count - 1);
            } else {
                loading.remove(requestCode);
            }
            if (loading.isEmpty()) {
                page.hideLoadingIndicator();
            }
        }
        page.deliver(requestCode, response);
    }

    /** The page hid the indicator itself: answers still on the way no longer hide it again. */
    void forgetLoading() {
        loading.clear();
    }

    /** Drops every unanswered request; used when the page goes away. */
    void cancel() {
        loading.clear();
        helper.cancel();
    }
}
