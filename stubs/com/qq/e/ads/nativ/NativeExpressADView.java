// Stand-in for the GDT (Tencent) ad SDK (not served here): no ad is ever delivered, so the app's fallbacks run.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** One express ad as a view. The stand-in never delivers one; render and destroy only mark state. */
public class NativeExpressADView extends FrameLayout {

    private boolean destroyed;

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
