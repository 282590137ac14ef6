// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.listener;

import android.view.View;

/**
 * A click on a child view inside a list row, with the row's position.
 */
public interface ItemChildClickListener {

    void onItemChildClick(View view, int position);
}
