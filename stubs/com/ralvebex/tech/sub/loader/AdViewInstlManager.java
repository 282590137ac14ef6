// Stand-in for the ad service's client side (not rebuilt here): produces a plain placeholder interstitial, shows it in a dialog and reports through the loader listener.
package com.ralvebex.tech.sub.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ralvebex.tech.sub.adbid.AdInstlBIDView;
import com.ralvebex.tech.sub.loader.loaderInterface.AdViewInstlListener;

public class AdViewInstlManager {
    private final Context context;
    protected final AdInstlBIDView view;
    private final boolean closable;
    private AdViewInstlListener listener;
    private boolean received;

    public AdViewInstlManager(Context context, String key, boolean closable) {
        this(context, key, 998, closable);
    }

    protected AdViewInstlManager(Context context, String key, int type, boolean closable) {
        this.context = context;
        this.closable = closable;
        view = new AdInstlBIDView(context, "Ad " + type + " " + key);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        final boolean fill = AdConfigService.fills(type);
        AdConfigService.post(() -> {
            if (listener == null) return;
            received = fill;
            if (fill) listener.onAdReceived();
            else listener.onAdFailedReceived("no fill");
        }, 0);
    }

    public void setHtmlSupport(int flag) {
    }

    public void setDisplayMode(int mode) {
    }

    public void setOnAdViewListener(AdViewInstlListener listener) {
        this.listener = listener;
    }

    public View getDialogView() {
        return view;
    }

    /** Shows the ad in a dialog over the activity (the loader's own when null); false if it cannot. */
    public boolean showInstl(Activity activity) {
        Activity host = activity != null ? activity : context instanceof Activity ? (Activity) context : null;
        if (host == null || !received || view.getParent() != null) return false;
        Dialog dialog = new Dialog(host);
        dialog.setCancelable(closable);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onAdClosed();
        });
        dialog.show();
        if (listener != null) listener.onAdDisplayed();
        return true;
    }

    public void reportClick() {
        AdConfigService.report("event=click&loader=instl");
    }

    public void reportImpression() {
        AdConfigService.report("event=impression&loader=instl");
    }
}
