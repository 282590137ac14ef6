// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.listener;

import android.view.View;
import android.view.ViewGroup;

/**
 * A click on a list row: the row view, its parent (may be null) and its position.
 */
public interface OnItemClickListener {

    void onItemClick(View view, ViewGroup parent, int position);
}
