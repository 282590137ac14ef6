/*
 * Global switches: the fixed backend environment that AppConfigManager.init reads, and a mutable
 * test flag that init overwrites.
 */
package com.ralvebex.tech.manager;

public class AppConstants {
    public static final String wxPayAction = "ACTION_WXPAY_RESP";
    //网络环境配置
    public static final AppConfigManager.NET_TYPE currentNetType = AppConfigManager.NET_TYPE.PRODUCE;

    //是否为测试模式
    public static boolean testMode = true;
}
