// Stand-in for the GDT (Tencent) ad SDK (not served here): no ad is ever delivered, so the app's fallbacks run.
package com.qq.e.ads.nativ;

/** Requested size of an express ad, in dp; FULL_WIDTH and AUTO_HEIGHT are the special values. */
public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
