// Stand-in for the ad service's client side (not rebuilt here): produces a plain placeholder banner and reports through the loader listener.
package com.ralvebex.tech.sub.loader;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvebex.tech.sub.loader.loaderInterface.AdViewBannerListener;

public class AdViewBannerManager {
    public static final int BANNER_SMART = 0;
    public static final int BANNER_480X75 = 1;
    public static final int BANNER_728X90 = 2;
    public static final int BANNER_AUTO_FILL = 3;
    protected final RelativeLayout layout;
    protected final TextView text;
    private AdViewBannerListener listener;

    public AdViewBannerManager(Context context, String key, int mode, boolean test) {
        this(context, key, 998, mode, test);
    }

    public AdViewBannerManager(Context context, String key, int type, int mode, boolean test) {
        layout = new RelativeLayout(context);
        text = new TextView(context);
        text.setText("Ad " + type + " " + key);
        text.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.LTGRAY);
        layout.addView(text, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * context.getResources().getDisplayMetrics().density)));
        layout.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        final boolean fill = AdConfigService.fills(type);
        AdConfigService.post(() -> {
            if (listener == null) return;
            if (!fill) {
                listener.onAdFailedReceived("no fill");
                return;
            }
            listener.onAdReceived();
            AdConfigService.post(() -> listener.onAdDisplayed(), 0);
        }, 0);
    }

    public void setHtmlSupport(int flag) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setShowCloseBtn(boolean show) {
    }

    public void setOpenAnim(boolean anim) {
    }

    public void setOnAdViewListener(AdViewBannerListener listener) {
        this.listener = listener;
    }

    public View getAdViewLayout() {
        return layout;
    }
}
