/*
 * Lazily created singleton that holds the WeChat API object. init must run before getApi returns a
 * non-null handle, and calling it again replaces the handle.
 */
package com.ralvebex.tech.manager.share;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's handle on WeChat, registered under the app's WeChat id.
 */
public class WechatManager {

    public static final String APP_ID = "wx5ralvebex0tech1";

    private static WechatManager instance;

    private IWXAPI api;

    public static synchronized WechatManager getInstance() {
        if (instance == null) {
            instance = new WechatManager();
        }
        return instance;
    }

    /** Registers the app with WeChat through the running application. */
    public void init(Context context) {
        // Using the application context avoids holding an activity; the true argument asks the SDK
        // to check the app signature.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public IWXAPI getApi() {
        return api;
    }
}
