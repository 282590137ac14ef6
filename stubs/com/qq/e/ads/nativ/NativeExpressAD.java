// Stand-in for the GDT (Tencent) ad SDK (not served here): no ad is ever delivered, so the app's fallbacks run.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

/** Express (template) ad loader. loadAD answers "no ad" to the listener on the main thread. */
public class NativeExpressAD {

    /** Error code the SDK uses when no ad is filled. */
    public static final int ERROR_NO_AD = 5004;

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> adList);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final NativeExpressADListener listener;
    private VideoOption videoOption;

    /**
     * Only the listener is kept here, whereas the GDT SDK uses the context, size, app id and
     * placement id to fetch ads.
     */
    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    /**
     * The count is ignored here, whereas GDT asks for up to that many ads.
     */
    public void loadAD(int count) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(new AdError(ERROR_NO_AD, "没有广告"));
                }
            }
        });
    }
}
