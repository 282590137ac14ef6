/*
 * Shows a house banner for one ration through BannerExchangeManager, registered under "995_banner"
 * when the banner loader class can be loaded. handle() derives the size mode, background and
 * foreground colors from the manager's Extra for the suffix key, and a test flag from the run
 * mode. It then passes these, with the ration's parent key, key2, type and logo, to the loader.
 * Loader callbacks forward through the base class to the InnerCallback; a received ad is animated
 * and added to the ad view for the suffix key. Close events are ignored, and clean() is inherited
 * as the base no-op.
 */
package com.ralvebex.tech.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.ralvebex.tech.AdViewAdRegistry;
import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.manager.AdViewManager;
import com.ralvebex.tech.sub.loader.AdViewBannerManager;
import com.ralvebex.tech.sub.loader.BannerExchangeManager;
import com.ralvebex.tech.sub.loader.loaderInterface.AdViewBannerListener;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Extra;
import com.ralvebex.tech.util.obj.Ration;

public class AdViewHouseBannerAdapter extends AdNetworkAdapter implements AdViewBannerListener {

    /**
     * Package-private and created only in handle(); stays null if the manager was gone when
     * handle() ran.
     */
    BannerExchangeManager bannerExchangeManager;

    private String adSuffixKey;
    private Context context;

    private static int getBannerTypeId() {
        return 995;
    }

    public static void registerAdapter(AdViewAdRegistry registry) {
        try {
            // Register only when the banner loader class is available
            Class adBanner = Class.forName("com.ralvebex.tech.sub.loader.AdViewBannerManager");
            if (adBanner != null) {
                registry.registerClass(getBannerTypeId() + "_banner", AdViewHouseBannerAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        adSuffixKey = ration.suffixKey;
        this.context = context;
    }

    @Override
    public void handle() {
        Tools.logInfo("Into AdViewHouse");
        AdViewManager adViewManager = adViewManagerReference.get();
        if (adViewManager != null) {
            int mode = AdViewBannerManager.BANNER_AUTO_FILL;
            switch (AdViewManager.getInitConfiguration().adSize) {
            case BANNER_SMART:
                mode = AdViewBannerManager.BANNER_SMART;
                break;
            case BANNER_480X75:
                mode = AdViewBannerManager.BANNER_480X75;
                break;
            case BANNER_728X90:
                mode = AdViewBannerManager.BANNER_728X90;
                break;
            case BANNER_AUTO_FILL:
                mode = AdViewBannerManager.BANNER_AUTO_FILL;
                break;
            }
            // getExtra must return an Extra for adSuffixKey; a null here throws out of handle(),
            // which has no catch.
            Extra extra = adViewManager.getExtra(adSuffixKey);
            // Color.rgb packs the components with full alpha, so for example (255, 255, 255)
            // becomes opaque white 0xFFFFFFFF.
            int bgColor = Color.rgb(extra.bgRed, extra.bgGreen, extra.bgBlue);
            int fgColor = Color.rgb(extra.fgRed, extra.fgGreen, extra.fgBlue);
            // The last argument is true only in RunMode.TEST; every other run mode passes false.
            bannerExchangeManager = new BannerExchangeManager(adViewManager.getAdView(adViewManager, adSuffixKey).getContext(), ration.parentKey, 
            		ration.key2, ration.type, bgColor, fgColor, ration.logo, mode,
                    AdViewManager.getInitConfiguration().runMode==InitConfiguration.RunMode.TEST? true : false);
            bannerExchangeManager.setOnAdViewListener(this);
            // Scroll bars are turned off only when the loader already has a layout.
            if (bannerExchangeManager.getAdViewLayout() != null) {
                bannerExchangeManager.getAdViewLayout().setHorizontalScrollBarEnabled(false);
                bannerExchangeManager.getAdViewLayout().setVerticalScrollBarEnabled(false);
            }
        }
    }

    @Override
    public void onAdFailedReceived(String message) {
        try {
            Tools.logInfo("AdViewHouse failure");
            super.onAdFailed(context, adSuffixKey, ration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdReceived() {
        try {
            Tools.logInfo("AdViewHouse success");
            super.onAdRecieved(context, adSuffixKey, ration);
            AdViewManager adViewManager = adViewManagerReference.get();
            // The layout is cast to RelativeLayout for the animation; a layout of another type, or
            // a null bannerExchangeManager, throws and is caught below, so nothing is added.
            if (null != adViewManager) {
                ((RelativeLayout) bannerExchangeManager.getAdViewLayout()).startLayoutAnimation();
                
                adViewManager.addAdView(adViewManager.getAdView(
                		adViewManager,adSuffixKey),bannerExchangeManager.getAdViewLayout(),adSuffixKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdDisplayed() {
        try {
            super.onAdDisplyed(context, adSuffixKey, ration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked() {
        // Unlike the other callbacks, this one has no try block, so an exception from the relay
        // reaches the loader.
        Tools.logInfo("onAdClicked");
        super.onAdClick(context, adSuffixKey, ration);
    }

    @Override
    public void onAdClosed(){

    }
}
