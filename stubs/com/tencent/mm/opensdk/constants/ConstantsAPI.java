// Stand-in for the WeChat open SDK (sign-in, share and pay go through the WeChat app, which is not here): lets the app's code run.
package com.tencent.mm.opensdk.constants;

/** Request and response types. */
public final class ConstantsAPI {

    public static final int COMMAND_UNKNOWN = 0;
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
