// Stand-in for the ad service's client side (not rebuilt here): produces a plain placeholder house or exchange interstitial in the given colours and reports through the loader listener.
package com.ralvebex.tech.sub.loader;

import android.content.Context;

public class InstlExchangeManager extends AdViewInstlManager {
    public InstlExchangeManager(Context context, String key, String key2, int type, int bgColor, int fgColor,
                                String logo, boolean test) {
        super(context, key, type, true);
        view.setBackgroundColor(bgColor);
        view.setTextColor(fgColor);
        view.setText(logo + " " + key2);
    }
}
