// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.http.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Where an upload's answer is delivered: on the given handler's thread, as a message with the
 * given what.
 */
public class HandlerCallback {

    private final Handler handler;
    private final int what;

    public HandlerCallback(Handler handler, int what) {
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        this.what = what;
    }

    void deliver(Runnable answer) {
        Message message = Message.obtain(handler, answer);
        message.what = what;
        handler.sendMessage(message);
    }
}
