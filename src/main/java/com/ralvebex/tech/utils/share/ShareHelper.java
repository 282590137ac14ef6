/*
 * Sends a link card to WeChat through the shared WechatManager API. share shows a toast and stops
 * when WeChat is not installed; otherwise it builds a webpage message and sends it, with another
 * toast if sending fails. getInstance is synchronized, so two threads cannot create two helpers.
 */
package com.ralvebex.tech.utils.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.ralvebex.tech.manager.share.WechatManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Shares a web page through WeChat: type 1 to Moments, any other to a chat.
 */
public class ShareHelper {

    private static ShareHelper instance;

    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /** The thumbnail may be null; activity shows why nothing was shared. */
    public void share(Context context, String title, String description, Bitmap thumb, String url, int type, Activity activity) {
        // init comes before getApi on every call, so share needs no earlier setup step.
        WechatManager.getInstance().init(context);
        IWXAPI api = WechatManager.getInstance().getApi();
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // False only means the request was not handed over. The user's later result goes to
        // WXEntryActivity, which ignores everything except sign-in responses.
        if (!api.sendReq(req)) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
