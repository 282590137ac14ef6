/*
 * Holds fixed values the app shares: the bounds for decoding pictures and the url of a help page
 * shipped with the app; nothing here changes at run time.
 */
package com.ralvebex.tech.config;

public class AppConstants {

    /** largest width and height a picture is decoded at before it is compressed and uploaded */
    public static final int IMAGE_WIDTH = 1080;
    public static final int IMAGE_HEIGHT = 1920;

    /** Help pages shipped with the app. */
    public static class FaqUrls {
        public static final String RED_PACK_COIN_FAQ_URL = "file:///android_asset/faq/red_pack_coin.html";
    }
}
