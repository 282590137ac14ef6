// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.listener;

/**
 * An action taken in a dialog: the dialog's action tag and what it produced (may be null).
 */
public interface OnDialogListener {

    void onDialogAction(int tag, Object data);
}
