// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.http.upload;

import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.config.ConfigManager;
import com.cclong.cc.common.log.LogUtils;
import com.cclong.cc.common.net.ResponseParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads one file as multipart/form-data (the params as text fields, the file under the field
 * name the caller gives) on a background thread, parses the JSON envelope into the bean class and
 * hands it to the listener that was set when upload was called, through the HandlerCallback.
 */
public class UploadRequest {

    private static final String TAG = "UploadRequest";
    private static final String LINE = "\r\n";
    private static final UploadRequest INSTANCE = new UploadRequest();

    public interface UploadListener {

        void onUploadResponse(int requestCode, Response response);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile UploadListener listener;

    private UploadRequest() {
    }

    public static UploadRequest getInstance() {
        return INSTANCE;
    }

    public UploadRequest setListener(UploadListener listener) {
        this.listener = listener;
        return this;
    }

    public void upload(final int requestCode, final String url, final String fieldName, final Map<String, String> params,
                       final File file, final HandlerCallback callback, final Class<?> responseClass) {
        final UploadListener target = listener;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response response = send(ConfigManager.getInstance().resolveUrl(url), fieldName, params, file, responseClass);
                callback.deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.onUploadResponse(requestCode, response);
                        }
                    }
                });
            }
        });
    }

    private Response send(String url, String fieldName, Map<String, String> params, File file, Class<?> responseClass) {
        LogUtils.debug(TAG, "POST " + url + " " + fieldName + "=" + file);
        if (file == null || !file.isFile()) {
            return ResponseParser.failure(responseClass, "文件不存在");
        }
        String boundary = "----cclong" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setChunkedStreamingMode(0);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            try {
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        write(out, "--" + boundary + LINE);
                        write(out, "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE);
                        write(out, "Content-Type: text/plain; charset=UTF-8" + LINE + LINE);
                        write(out, (param.getValue() == null ? "" : param.getValue()) + LINE);
                    }
                }
                String type = URLConnection.guessContentTypeFromName(file.getName());
                write(out, "--" + boundary + LINE);
                write(out, "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"" + LINE);
                write(out, "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE + LINE);
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                write(out, LINE + "--" + boundary + "--" + LINE);
            } finally {
                out.close();
            }
            return ResponseParser.readAnswer(connection, responseClass, TAG);
        } catch (IOException | RuntimeException e) {
            LogUtils.debug(TAG, "upload failed: " + url + " " + e);
            return ResponseParser.networkFailure(responseClass);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
