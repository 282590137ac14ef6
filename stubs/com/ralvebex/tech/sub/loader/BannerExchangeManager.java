// Stand-in for the ad service's client side (not rebuilt here): produces a plain placeholder house or exchange banner in the given colours and reports through the loader listener.
package com.ralvebex.tech.sub.loader;

import android.content.Context;

public class BannerExchangeManager extends AdViewBannerManager {
    public BannerExchangeManager(Context context, String key, String key2, int type, int bgColor, int fgColor,
                                 String logo, int mode, boolean test) {
        super(context, key, type, mode, test);
        layout.setBackgroundColor(bgColor);
        text.setTextColor(fgColor);
        text.setText(logo + " " + key2);
    }
}
