// Stand-in for the ad service's client side (not rebuilt here): the plain placeholder view of an interstitial ad.
package com.ralvebex.tech.sub.adbid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdInstlBIDView extends TextView {
    public AdInstlBIDView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight(300);
        setMinimumWidth(300);
    }
}
