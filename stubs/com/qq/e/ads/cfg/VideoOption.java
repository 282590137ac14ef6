// Stand-in for the GDT (Tencent) ad SDK (not served here): no ad is ever delivered, so the app's fallbacks run.
package com.qq.e.ads.cfg;

/** Video playback options for video ads (taken and not kept, since no ad is delivered). */
public class VideoOption {

    private VideoOption() {
    }

    public static final class Builder {

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
