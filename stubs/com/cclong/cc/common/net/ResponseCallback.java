// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.net;

/**
 * The same callback as {@link OnResponseListener}, under the name the managers use.
 */
public interface ResponseCallback extends OnResponseListener {
}
