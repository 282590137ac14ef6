// Stand-in for the ad service's client side (not rebuilt here): produces plain placeholder native ads (titles and a small placeholder image in the app's cache) and reports through the loader listener.
package com.ralvebex.tech.sub.loader;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.ralvebex.tech.sub.loader.loaderInterface.AdViewNativeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdViewNativeManager {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mN4FmDzHx9mGBkKAI/YnEF5NQApAAAAAElFTkSuQmCC";
    private AdViewNativeListener listener;

    public AdViewNativeManager(final Context context, final String key, final int count) {
        AdConfigService.post(() -> {
            if (listener == null) return;
            if (!AdConfigService.fills(998)) {
                listener.onNativeAdReceiveFailed("no fill");
                return;
            }
            String image;
            try {
                File file = new File(context.getCacheDir(), "native_ad.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(Base64.decode(PNG, Base64.DEFAULT));
                }
                image = Uri.fromFile(file).toString();
            } catch (Exception e) {
                listener.onNativeAdReceiveFailed(e.toString());
                return;
            }
            List<HashMap> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                HashMap<String, String> ad = new HashMap<>();
                ad.put("title", "Ad " + (i + 1) + " " + key);
                ad.put("iconUrl", image);
                ad.put("imageUrl", image);
                ads.add(ad);
            }
            listener.onNativeAdReceived(ads);
        }, 0);
    }

    public void setOnAdViewListener(AdViewNativeListener listener) {
        this.listener = listener;
    }
}
