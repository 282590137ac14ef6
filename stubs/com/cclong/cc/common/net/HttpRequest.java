// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.net;

import com.cclong.cc.common.config.ConfigManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One backend call: the URL, the method (1 = POST form-encoded, 0 = GET with the params as
 * query), the params, extra headers and the bean class the answer is parsed into.
 */
public class HttpRequest {

    static final int METHOD_GET = 0;
    static final int METHOD_POST = 1;

    private final String url;
    private final Class<?> responseClass;
    private int method = METHOD_POST;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    private HttpRequest(String url, Class<?> responseClass) {
        this.url = url;
        this.responseClass = responseClass;
    }

    /** A URL without a scheme is taken relative to the base URL given to {@link ConfigManager}. */
    public static HttpRequest create(String url, Class<?> responseClass) {
        return new HttpRequest(url, responseClass);
    }

    public HttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    public HttpRequest setParams(Map<String, String> params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public HttpRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    String getUrl() {
        return ConfigManager.getInstance().resolveUrl(url);
    }

    int getMethod() {
        return method;
    }

    Map<String, String> getParams() {
        return params;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    Class<?> getResponseClass() {
        return responseClass;
    }
}
