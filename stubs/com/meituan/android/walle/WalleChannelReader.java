// Small working replacement for Walle's channel reader (not served here), written from this app's callers.
package com.meituan.android.walle;

import android.content.Context;

/**
 * Reads the channel that Walle writes into the APK signing block at packaging time. This build
 * writes no channel block, so there is never a channel: the answer is null and callers use their
 * own default.
 */
public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
