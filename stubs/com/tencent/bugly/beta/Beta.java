// Stand-in for the Bugly upgrade service (not a part of this build): there is never an upgrade.
package com.tencent.bugly.beta;

/** Upgrade check of the Bugly SDK. The stand-in finds no upgrade and does nothing else. */
public final class Beta {

    private Beta() {
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        // no upgrade service here: nothing to show
    }
}
