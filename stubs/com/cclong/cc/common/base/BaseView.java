// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the views the app shows as pager pages.
 */
public class BaseView extends FrameLayout {

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
