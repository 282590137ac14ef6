// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.callback;

/**
 * The result of a finished job: a result code and what the job produced.
 */
public interface ResultCallback {

    void onResult(int code, Object result);
}
