// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.net;

import com.cclong.cc.common.bean.Response;

/**
 * Receives every answer of a {@link RequestHelper} on the main thread, failures included: a
 * request that got no envelope arrives as a Response with code {@link Response#CODE_REQUEST_FAILED}
 * and the reason in msg.
 */
public interface OnResponseListener {

    void onResponse(int requestCode, Response response);
}
