// Stand-in for the WeChat open SDK (sign-in, share and pay go through the WeChat app, which is not here): lets the app's code run.
package com.tencent.mm.opensdk.modelbase;

/** A request the app sends to WeChat. */
public abstract class BaseReq {

    public String transaction;
    public String openId;

    public abstract int getType();

    public abstract boolean checkArgs();
}
