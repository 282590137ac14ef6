// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.config;

import android.content.Context;

/**
 * Holds the backend base URL the app starts with; request URLs without a scheme are taken
 * relative to it.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile String baseUrl = "";

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String baseUrl) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
    }

    /** An absolute URL is kept; anything else is appended to the base URL. */
    public String resolveUrl(String url) {
        if (url == null) {
            return baseUrl;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || baseUrl.isEmpty()) {
            return url;
        }
        if (baseUrl.endsWith("/") && url.startsWith("/")) {
            return baseUrl + url.substring(1);
        }
        if (!baseUrl.endsWith("/") && !url.startsWith("/")) {
            return baseUrl + "/" + url;
        }
        return baseUrl + url;
    }
}
