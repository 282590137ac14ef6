/*
 * Startup wiring for the SDK. init picks the backend URLs and the test flag from
 * AppConstants.currentNetType. A system property can then replace apiUrl, but not fallbackUrl or
 * cdnUrl. After that, init starts the shared utilities, the remote config, logging and app data,
 * and then the ad managers. Every step that follows reads the URL and testMode values fixed by the
 * switch.
 */
package com.ralvebex.tech.manager;

import android.content.Context;

import com.cclong.cc.common.config.ConfigManager;
import com.cclong.cc.common.log.LogUtils;
import com.cclong.cc.common.manager.AppDataManager;
import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.R;
import com.ralvebex.tech.utils.init.SdkInitializer;

public class AppConfigManager {

    /**
     * Lazily created singleton, and the static URL fields below stay empty strings until init
     * runs.
     */
    private static AppConfigManager instance = null;
    public static String apiUrl = "";
    public static String fallbackUrl = "";
    /**
     * Only PRODUCE and RELEASE assign cdnUrl, so under the three development and test types it
     * stays empty.
     */
    public static String cdnUrl = "";

    public static AppConfigManager getInstance(Context context) {
        // Holds the application context, so the singleton does not keep the Activity that first
        // asked for it alive.
        if (instance == null) instance = new AppConfigManager(context.getApplicationContext());
        return instance;
    }

    public enum NET_TYPE {
        TEMP_DEVELOPEMENT, DEVELOPEMENT, TEST, PRODUCE, RELEASE
    }


    private Context context;

    private AppConfigManager(Context context) {
        this.context = context;
    }

    private void initUtils() {
        SdkInitializer.init(context);
    }

    public void init() {
        // Each case sets apiUrl, the fallback URL and testMode together. PRODUCE, the type
        // AppConstants fixes, ends with testMode true.
        switch (AppConstants.currentNetType) {
            case TEMP_DEVELOPEMENT:
                apiUrl = "http://203.0.113.10/";
                fallbackUrl = "http://203.0.113.10/";
                AppConstants.testMode = true;
                break;
            case DEVELOPEMENT:
                apiUrl = "http://203.0.113.10/";
                fallbackUrl = "http://203.0.113.10/";
                AppConstants.testMode = true;
                break;
            case TEST:
                apiUrl = "http://203.0.113.20/";
                fallbackUrl = "http://203.0.113.20/";
                AppConstants.testMode = true;
                break;
            case PRODUCE:
                apiUrl = "http://www.ads-backend.example/service_api/";
                fallbackUrl = "http://www.ads-backend.example/service_api/";
                cdnUrl = "http://www.ads-backend.example/service_api/";
                AppConstants.testMode = true;
                break;
            case RELEASE:
                apiUrl = "http://www.ads-backend.example/";
                fallbackUrl = "http://www.ads-backend.example/";
                cdnUrl = "http://www.ads-backend.example/";
                AppConstants.testMode = false;
                break;
        }
        // A setting points the app at another backend, such as the stand-in on this machine.
        apiUrl = System.getProperty("ralvebex.apiUrl", apiUrl);

        initUtils();
        onInitComplete();
        // ConfigManager receives apiUrl by value here, so the system property override has to be
        // applied before this call.
        ConfigManager.getInstance().init(context, apiUrl);
        // Logging follows testMode, which the switch above has already set.
        LogUtils.setLogEnabled(AppConstants.testMode);
        AppDataManager.getInstance(context).init();
        initAdManagers();
    }

    private void initAdManagers() {
        InitConfiguration configuration = new InitConfiguration.Builder(context)
                .setUpdateMode(InitConfiguration.UpdateMode.EVERYTIME)
                .setBannerCloseble(InitConfiguration.BannerSwitcher.CANCLOSED)
                .setRunMode(AppConstants.testMode ? InitConfiguration.RunMode.TEST : InitConfiguration.RunMode.NORMAL)
                .build();
        // A single SDK key from resources, shared by both managers initialised below.
        String[] keys = {context.getString(R.string.ADVIEW_SDK_KEY)};
        // Only the native and video managers are initialised here; the banner, interstitial and
        // spread managers get no init call in this method.
        NativeAdManager.getInstance(context).init(configuration, keys);
        VideoAdManager.getInstance(context).init(configuration, keys);
    }

    private void onInitComplete() {
    }
}
