package com.ralvebex.tech.config;

public class AppConstants {

    /** Help pages shipped with the app. */
    public static class FaqUrls {
        public static final String RED_PACK_COIN_FAQ_URL = "file:///android_asset/faq/red_pack_coin.html";
    }
}
