// Stand-in for the WeChat open SDK (sign-in, share and pay go through the WeChat app, which is not here): lets the app's code run.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What {@link WXAPIFactory} hands out. {@link #sendReq} answers at once, as WeChat would after the
 * user's choice:
 * <ul>
 * <li>{@link SendAuth.Req}: errCode 0 with the request's state and a fresh code "account:N-xxxxxxxx" that names
 * the one WeChat account on this device (the system property {@code wechat.account}, default "wxid_standin");</li>
 * <li>{@link PayReq}: errCode -2 (cancelled): the stand-in pays nothing;</li>
 * <li>{@link SendMessageToWX.Req}: errCode 0 (shared).</li>
 * </ul>
 * The answer goes, as WeChat does, to the app's own callback activity {@code <package>.wxapi.WXEntryActivity}
 * ({@code WXPayEntryActivity} for pay), started with the answer in its extras, which it reads with
 * {@link #handleIntent}; when that activity is not declared, on the main thread to the handler last
 * given to {@link #handleIntent}. {@link #isWXAppInstalled} always answers true.
 */
public class WXApiStandIn implements IWXAPI {

    private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger CODE_COUNTER = new AtomicInteger();

    private static volatile WeakReference<IWXAPIEventHandler> lastIntentHandler;
    private static volatile BaseReq lastRequest;

    private final Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    // ------------------------------------------------------------ test hooks (not in the real SDK)

    public static BaseReq getLastRequest() {
        return lastRequest;
    }

    // ------------------------------------------------------------ IWXAPI

    @Override
    public boolean registerApp(String appId) {
        // The SDK's registerApp can return false, for example when WeChat is missing; here it
        // always returns true and only stores a non-null appId.
        if (appId != null) {
            this.appId = appId;
        }
        return true;
    }

    @Override
    public void unregisterApp() {
    }

    @Override
    public boolean isWXAppInstalled() {
        // The SDK reports whether the WeChat app is really installed.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // The SDK hands the request to the WeChat app and returns before any answer exists; here
        // the answer is built and sent on at once, with no user involved.
        if (req == null || !req.checkArgs()) {
            return false;
        }
        BaseResp resp;
        String entryActivity = "WXEntryActivity";
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.errCode = BaseResp.ErrCode.ERR_OK;
            auth.code = System.getProperty("wechat.account", "wxid_standin") + ":" + CODE_COUNTER.incrementAndGet() + "-" + UUID.randomUUID().toString().substring(0, 8);
            auth.state = ((SendAuth.Req) req).state;
            auth.lang = "zh_CN";
            auth.country = "CN";
            resp = auth;
        } else if (req instanceof PayReq) {
            PayReq payReq = (PayReq) req;
            PayResp pay = new PayResp();
            pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            pay.prepayId = payReq.prepayId;
            pay.extData = payReq.extData;
            resp = pay;
            entryActivity = "WXPayEntryActivity";
        } else if (req instanceof SendMessageToWX.Req) {
            resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
        } else {
            return false;
        }
        resp.transaction = req.transaction;
        resp.openId = req.openId;
        lastRequest = req;
        deliver(resp, entryActivity);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // The SDK's handleIntent also passes requests from WeChat to onReq and checks that the
        // intent came from WeChat; here only answers reach onResp, and any intent with the
        // command-type extra is accepted.
        if (intent == null || handler == null || !intent.hasExtra(KEY_COMMAND_TYPE)) {
            return false;
        }
        lastIntentHandler = new WeakReference<IWXAPIEventHandler>(handler);
        Bundle extras = intent.getExtras();
        BaseResp resp;
        switch (extras.getInt(KEY_COMMAND_TYPE)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp(extras);
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp(extras);
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp(extras);
                break;
            default:
                return false;
        }
        handler.onResp(resp);
        return true;
    }

    @Override
    public void detach() {
    }

    // ------------------------------------------------------------ delivery

    private void deliver(final BaseResp resp, String entryActivity) {
        ComponentName component = new ComponentName(context.getPackageName(),
                context.getPackageName() + ".wxapi." + entryActivity);
        if (isDeclared(component)) {
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            final Intent intent = new Intent().setComponent(component).putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
            return;
        }
        WeakReference<IWXAPIEventHandler> last = lastIntentHandler;
        if (last != null && last.get() != null) {
            post(last.get(), resp);
        }
    }

    private boolean isDeclared(ComponentName component) {
        try {
            context.getPackageManager().getActivityInfo(component, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void post(final IWXAPIEventHandler handler, final BaseResp resp) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.onResp(resp);
            }
        });
    }
}
