/*
 * Receives WeChat's results. Each launch and each new intent is passed to the API's handleIntent
 * with this activity as handler, and the activity finishes at once without showing anything. Only
 * onResp acts, posting on the default EventBus.
 */
package com.ralvebex.tech.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvebex.tech.d.Event;
import com.ralvebex.tech.manager.share.WechatManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback: hands the code of a granted sign-in on as the Event "action_auth_wechat",
 * then closes.
 */
public class WXEntryActivity extends Activity implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init precedes getApi because WeChat can start this activity directly, with no other
        // screen having run first.
        WechatManager.getInstance().init(this);
        WechatManager.getInstance().getApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        WechatManager.getInstance().getApi().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share results, cancelled or denied sign-ins and every other response are dropped
        // silently.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new Event().setAction("action_auth_wechat").setData(((SendAuth.Resp) resp).code));
        }
    }
}
