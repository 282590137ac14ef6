/*
 * NetApi builds HttpRequest objects for the API. Each public factory passes the application
 * context, a base URL and a method code to buildRequest. buildRequest edits the caller's parameter
 * map in place: it merges the login token into the "request" JSON, resolves the path from the
 * "path" and "query" JSON entries, adds diandiToken, signs the whole map, stores the result under
 * "system", and finally attaches the client headers. Steps later in this sequence read entries
 * written by earlier steps, so the order of these steps decides what the signature covers.
 */
package com.ralvebex.tech.e;

import android.content.Context;
import android.text.TextUtils;

import com.cclong.cc.common.net.HttpRequest;
import com.cclong.cc.common.util.AppUtils;
import com.cclong.cc.common.util.LogUtils;
import com.cclong.cc.common.util.VersionUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.ralvebex.tech.MyApplicationLike;
import com.ralvebex.tech.manager.AppConfigManager;
import com.ralvebex.tech.manager.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "unchecked"})
public class NetApi {
    private static final String TAG = "NetApi";

    public static HttpRequest createRequest(String path,
                                  Map<String, String> params, Class<?> cls) {
        // This factory uses the configured default apiUrl with method code 1.
        // createRequestWithBase below is the only factory that passes code 0.
        return buildRequest(MyApplicationLike.getInstance().getApplication(), AppConfigManager.apiUrl, params, path, cls, 1, true);
    }

    public static HttpRequest createRequestAndFlag(String path,
                                         Map<String, String> params, Class<?> cls, boolean needSign) {
        return buildRequest(MyApplicationLike.getInstance().getApplication(), AppConfigManager.apiUrl, params, path, cls, 1, needSign);
    }

    public static HttpRequest createRequestWithBaseAndFlag(String baseUrl,
                                                 Map<String, String> params, String path, Class<?> cls, boolean needSign) {
        return buildRequest(MyApplicationLike.getInstance().getApplication(), baseUrl, params, path, cls, 1, needSign);
    }

    public static HttpRequest createRequestWithBase(String baseUrl,
                                          Map<String, String> params, String path, Class<?> cls) {
        return buildRequest(MyApplicationLike.getInstance().getApplication(), baseUrl, params, path, cls, 0, true);
    }

    public static Map<String, String> newParams() {
        // The sign string follows the map's iteration order. A TreeMap keeps keys sorted, so the
        // same parameters always give the same string.
        return new TreeMap<>();
    }

    private static HttpRequest buildRequest(Context context,
                                  String baseUrl,
                                  Map<String, String> params,
                                  String path, Class<?> cls, int method, boolean needSign) {

        // The map is modified in place. A map reused for a second call still holds the previous
        // request, diandiToken and system entries, and the second signature includes them.
        addTokenToRequest(context, params);
        // The path is resolved before signing, but addSignature receives the unresolved path, so
        // the signature covers the template such as article/shareInfo/{id}.
        String realUrl = baseUrl + resolvePath(path, params);
        params.put("diandiToken", UserSession.getInstance(context).getToken());
        HttpRequest request = HttpRequest.create(realUrl, cls)
                .setMethod(method);
        // 添加签名
        addSignature(context, params, path);
        request.setParams(params);
        // 添加其他的头
        addClientHeaders(request, context);
        return request;

    }

    /**
     * 添加其他请求头
     */
    private static void addClientHeaders(HttpRequest request, Context context) {
        // A failure in any header lookup is only printed. Headers added before the failure stay on
        // the request, and the request is still returned.
        try {
            request.addHeader("clientVersionCode", String.valueOf(AppUtils.getVersionCode(context)));
            request.addHeader("clientType", "android");
            // When the Walle channel is empty, the header falls back to the fixed value
            // point_self.
            request.addHeader("channel", TextUtils.isEmpty(WalleChannelReader.getChannel(context)) ? "point_self" : WalleChannelReader.getChannel(context));
            request.addHeader("clientVersion", AppUtils.getVersionName(context));
            request.addHeader("imeiNo", AppUtils.getImei(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final void addTokenToRequest(Context context, Map<String, String> params) {
        // Nothing is added when the user is logged out. When logged in, the token goes inside the
        // request JSON, and buildRequest also sends it separately as diandiToken.
        if (UserSession.getInstance(context).isLoggedIn()) {
            try {
                if (params.containsKey("request")) {
                    String jsonStr = params.get("request");
                    JSONObject obj = new JSONObject(jsonStr);
                    obj.put("token", UserSession.getInstance(context).getToken());
                    // If the existing request value is not valid JSON, the JSONException is caught
                    // before this put runs, and the original value is sent without a token.
                    params.put("request", obj.toString());
                } else {
                    JSONObject obj = new JSONObject();
                    obj.put("token", UserSession.getInstance(context).getToken());
                    params.put("request", obj.toString());
                }

            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static final String resolvePath(String path, Map<String, String> params) {
        String realPath = path;
        try {
            if (params != null) {
                if (params.containsKey("path")) {
                    String jsonStr = params.get("path");
                    // An empty path entry is skipped. The query entry has no such check: an empty
                    // query string throws JSONException, and the method then returns the path
                    // resolved so far.
                    if (!TextUtils.isEmpty(jsonStr)) {
                        JSONObject obj = new JSONObject(jsonStr);
                        realPath = fillPathParams(obj, path);
                    }
                }
                if (params.containsKey("query")) {
                    String jsonStr = params.get("query");
                    JSONObject obj = new JSONObject(jsonStr);
                    // Query parameters are appended after the placeholders are filled, so the URL
                    // has the form filledPath?k=v.
                    realPath = appendQuery(obj, realPath);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return realPath;
    }

    private static final String appendQuery(JSONObject jsonObject, String url) {
        Iterator<String> iterator = jsonObject.keys();
        // The pairs follow the JSONObject key iteration order. Keys are appended as they are,
        // while values are URL-encoded, so {"q":"a b"} produces q=a+b.
        StringBuffer query = new StringBuffer();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                String value = jsonObject.getString(key);
                query.append(key);
                query.append("=");
                query.append(URLEncoder.encode(value, "UTF-8"));
                query.append("&");
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (query.length() > 0) {
            // The last character, a trailing ampersand, is dropped. For example, page=1&size=10&
            // becomes ?page=1&size=10, and when there are no usable keys the url is returned
            // unchanged.
            url = url + "?" + query.substring(0, query.length() - 1);
        }
        return url;
    }

    /**
     * 将 url 中的 {key} 替换为 jsonObject 中对应的值
     */
    private static final String fillPathParams(JSONObject jsonObject, String url) {
        String realUrl = url;
        // The pattern captures the text between braces. For example, shareInfo/{id} with
        // {"id":"7"} becomes shareInfo/7.
        Matcher m = Pattern.compile("\\{([^\\}]+)\\}").matcher(url);
        while (m.find()) {
            String key = m.group(1);
            try {
                String value = jsonObject.getString(key);
                // The value is inserted as it is, with no URL encoding. A key missing from the
                // JSON throws, and that placeholder stays in the path.
                realUrl = realUrl.replace("{" + key + "}", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return realUrl;
    }

    private static final void addSignature(Context context, Map<String, String> params, String url) {
        // The timestamp is in milliseconds. It goes into the sign string and into system.time, so
        // both carry the same value.
        String time = String.valueOf(System.currentTimeMillis());
        String sign = "";
        if (params != null) {
            // The secret comes from UserSession.getBlank and is appended last in the string, so
            // the hash depends on it without it being sent among the parameters.
            String jsonStr = buildSignString(params, url, time, UserSession.getInstance(context).getBlank());
            sign = md5Hex(jsonStr);
        } else {
            sign = md5Hex("");
        }
        LogUtils.log("sign start = " + sign);
        // This line only logs a second hash. The value stored under sign is the single MD5
        // computed above.
        LogUtils.log("sign end = " + md5Hex(sign));
        JSONObject system = new JSONObject();
        try {
            system.put("ver", VersionUtils.getVersion(MyApplicationLike.getInstance().getApplication()));
            system.put("sign", sign);
            system.put("key", "");
            system.put("time", time);
            // If the params map were null, this put would throw a NullPointerException, so the
            // null branch above only changes which string gets hashed.
            params.put("system", system.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static final String buildSignString(Map<String, String> params, String path, String time, String secret) {
        StringBuilder builder = new StringBuilder();
        Set<Entry<String, String>> entries = params.entrySet();
        for (Entry<String, String> entry : entries) {
            // Each entry becomes key:value followed by a comma. With params {a=1, b=2}, path x,
            // time 100 and secret s, the result is a:1,b:2,method:x,time:100,secret:s.
            builder.append(entry.getKey() + ":");
            builder.append(entry.getValue());
            builder.append(",");
        }
        builder.append("method:" + path).append(",");
        builder.append("time:" + time).append(",");
        builder.append("secret:" + secret);

        return builder.toString();
    }

    private static final String md5Hex(String str) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        // MD5 gives 16 bytes, so the result is always 32 hex characters.
        StringBuilder md5code = new StringBuilder(2 * secretBytes.length);
        for (byte b : secretBytes) {
            // Masking with 0xFF turns a negative byte into the range 0 to 255. Values below 0x10
            // get a leading zero so each byte uses two characters, for example 0x0A becomes 0a.
            int i = b & 0xFF;
            if (i < 0x10) {
                md5code.append("0");
            }
            md5code.append(Integer.toHexString(i));
        }
        return md5code.toString().toLowerCase();
    }
}
