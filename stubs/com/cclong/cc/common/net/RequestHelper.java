// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.log.LogUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends {@link HttpRequest}s over HttpURLConnection on a background executor and hands every
 * answer, with its request code, to the listener on the main thread. A request that fails (no
 * connection, or a body that is not the JSON envelope) is answered with a Response whose code is
 * {@link Response#CODE_REQUEST_FAILED}; nothing is thrown to the app.
 */
public class RequestHelper {

    private static final String TAG = "RequestHelper";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 20000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "request-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OnResponseListener listener;
    private final String tag;
    /** Raised by cancel; answers of requests sent under an older generation are dropped. */
    private volatile int generation;

    public RequestHelper(Context context, OnResponseListener listener, String tag) {
        this.listener = listener;
        this.tag = tag == null ? TAG : tag;
    }

    public void execute(final int requestCode, final HttpRequest request) {
        final int sentGeneration = generation;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Response response = call(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sentGeneration == generation && listener != null) {
                            listener.onResponse(requestCode, response);
                        }
                    }
                });
            }
        });
    }

    /** Drops the answers of every request sent so far; later requests are answered again. */
    public void cancel() {
        generation++;
    }

    private Response call(HttpRequest request) {
        String url = request.getUrl();
        boolean get = request.getMethod() == HttpRequest.METHOD_GET;
        String query = encode(request.getParams());
        if (get && query.length() > 0) {
            url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        LogUtils.debug(tag, (get ? "GET " : "POST ") + url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (get) {
                connection.setRequestMethod("GET");
            } else {
                byte[] body = query.getBytes("UTF-8");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            return ResponseParser.readAnswer(connection, request.getResponseClass(), tag);
        } catch (IOException | RuntimeException e) {
            LogUtils.debug(tag, "request failed: " + url + " " + e);
            return ResponseParser.networkFailure(request.getResponseClass());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
                if (param.getValue() != null) {
                    builder.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
