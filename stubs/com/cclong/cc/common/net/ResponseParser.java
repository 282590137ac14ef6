// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.net;

import com.cclong.cc.common.bean.OkResponse;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;

/**
 * Reads a backend answer into the bean class a request names, and builds the Response a failed
 * request is answered with. Shared by {@link RequestHelper} and the upload request.
 */
public final class ResponseParser {

    private static final String MSG_NETWORK = "网络连接失败，请检查网络后重试";
    private static final String MSG_BAD_ANSWER = "服务器返回的数据异常";

    private static final Gson GSON = new Gson();

    private ResponseParser() {
    }

    /** Reads the status and the UTF-8 body of a sent connection and parses the body. */
    public static Response readAnswer(HttpURLConnection connection, Class<?> responseClass, String tag) throws IOException {
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        String body = "";
        if (in != null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                body = bytes.toString("UTF-8");
            } finally {
                in.close();
            }
        }
        LogUtils.debug(tag, status + " " + body);
        return parse(body, status, responseClass);
    }

    /**
     * Parses a JSON envelope into responseClass. A body that is not a JSON object with a non-null
     * code, or whose datas does not fit the bean, gives a failure Response instead of an exception.
     */
    static Response parse(String body, int httpStatus, Class<?> responseClass) {
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject() && json.getAsJsonObject().has("code")
                    && !json.getAsJsonObject().get("code").isJsonNull()) {
                Object parsed = GSON.fromJson(json, beanClass(responseClass));
                if (parsed instanceof Response) {
                    return (Response) parsed;
                }
            }
        } catch (JsonParseException | IllegalStateException e) {
            LogUtils.debug("ResponseParser", "cannot parse answer: " + e);
        }
        String msg = httpStatus >= 400 ? MSG_BAD_ANSWER + "（HTTP " + httpStatus + "）" : MSG_BAD_ANSWER;
        return failure(responseClass, msg);
    }

    /**
     * A Response of the requested bean class (OkResponse when it cannot be made) with code
     * {@link Response#CODE_REQUEST_FAILED} and the reason as msg.
     */
    public static Response failure(Class<?> responseClass, String msg) {
        Response response;
        try {
            Constructor<?> constructor = beanClass(responseClass).getDeclaredConstructor();
            constructor.setAccessible(true);
            response = (Response) constructor.newInstance();
        } catch (Exception e) {
            response = new OkResponse();
        }
        response.code = Response.CODE_REQUEST_FAILED;
        response.msg = msg;
        return response;
    }

    /** The answer of a request that could not reach the backend. */
    public static Response networkFailure(Class<?> responseClass) {
        return failure(responseClass, MSG_NETWORK);
    }

    private static Class<?> beanClass(Class<?> responseClass) {
        if (responseClass != null && Response.class.isAssignableFrom(responseClass)) {
            return responseClass;
        }
        return OkResponse.class;
    }
}
