// Stand-in for the GDT (Tencent) ad SDK (not served here): no ad is ever delivered, so the app's fallbacks run.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** One express ad as a view. The stand-in never delivers one; render does nothing, destroy empties the view. */
public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    /**
     * This does nothing here, whereas GDT renders the ad and reports the outcome to the listener.
     */
    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
