/*
 * Holds immutable settings: Builder starts every settable option at its default, its setters
 * chain, and build copies the values into final fields. The html5, interstitial switch, display
 * type and ad size options are fixed by field initializers and cannot be changed through Builder.
 * Builder keeps only the application Context, so a configuration never holds on to the Activity it
 * was built from.
 */
package com.ralvebex.tech;

import android.content.Context;

/**
 * The app's settings for the ad SDK, made with Builder and handed to each manager's init.
 */
public class InitConfiguration {
    /** EVERYTIME asks the ad service for the config on every load; DEFAULT keeps the last one. */
    public enum UpdateMode { DEFAULT, EVERYTIME }

    /** CANCLOSED gives banners a close button. */
    public enum BannerSwitcher { DEFAULT, CANCLOSED }

    public enum RunMode { NORMAL, TEST }

    public enum Html5Switcher { SUPPORT, NONSUPPORT }

    public enum InstlSwitcher { DEFAULT, CANCLOSED }

    public enum InstlDisplayType { DIALOG_MODE, POPUPWINDOW_MODE }

    /** USERCONTROL leaves showing an interstitial to the app, through getAdView. */
    public enum InstlControlMode { UNSPECIFIED, USERCONTROL }

    public enum AdSize { BANNER_AUTO_FILL, BANNER_SMART, BANNER_480X75, BANNER_728X90 }

    /**
     * This is the application Context that Builder took, not the Context passed to the Builder
     * constructor.
     */
    public final Context context;
    public final UpdateMode updateMode;
    public final BannerSwitcher bannerSwitcher;
    public final RunMode runMode;
    /**
     * Every instance gets SUPPORT, because Builder has no setter for this option.
     */
    public final Html5Switcher html5Switcher = Html5Switcher.SUPPORT;
    public final InstlSwitcher instlSwitcher = InstlSwitcher.CANCLOSED;
    public final InstlDisplayType instlDisplayType = InstlDisplayType.DIALOG_MODE;
    public final InstlControlMode instlControlMode;
    public final AdSize adSize = AdSize.BANNER_AUTO_FILL;

    /**
     * Copies only the four options that Builder can set; the remaining fields come from their
     * initializers.
     */
    private InitConfiguration(Builder builder) {
        context = builder.context;
        updateMode = builder.updateMode;
        bannerSwitcher = builder.bannerSwitcher;
        runMode = builder.runMode;
        instlControlMode = builder.instlControlMode;
    }

    public static class Builder {
        private final Context context;
        /**
         * build() keeps these defaults for any option whose setter is never called.
         */
        private UpdateMode updateMode = UpdateMode.DEFAULT;
        private BannerSwitcher bannerSwitcher = BannerSwitcher.DEFAULT;
        private RunMode runMode = RunMode.NORMAL;
        private InstlControlMode instlControlMode = InstlControlMode.UNSPECIFIED;

        /**
         * getApplicationContext is called right away, so a null context throws here and not later.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Each setter stores its argument as given, null included, and returns the builder so
         * calls can be chained.
         */
        public Builder setUpdateMode(UpdateMode mode) {
            updateMode = mode;
            return this;
        }

        public Builder setBannerCloseble(BannerSwitcher switcher) {
            bannerSwitcher = switcher;
            return this;
        }

        public Builder setRunMode(RunMode mode) {
            runMode = mode;
            return this;
        }

        public Builder setInstlControlMode(InstlControlMode mode) {
            instlControlMode = mode;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several configurations.
         */
        public InitConfiguration build() {
            return new InitConfiguration(this);
        }
    }
}
