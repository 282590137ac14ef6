/*
 * Wraps a plain Dialog built from dialog_red_packet rather than extending Dialog, and exposes only
 * show, dismiss and three click setters. The close view always dismisses. The send and option
 * views do nothing until a listener is set, and those listeners must call dismiss if the dialog
 * should close.
 */
package com.ralvebex.tech.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralvebex.tech.R;

/**
 * The main screen's send dialog: send a red packet, and two more options.
 */
public class RedPacketDialog {

    private final Dialog dialog;

    public RedPacketDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_red_packet);
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnSendClickListener(View.OnClickListener listener) {
        // Each setter looks the view up again and replaces its listener; passing null clears it.
        dialog.findViewById(R.id.tv_send).setOnClickListener(listener);
    }

    public void setOnSecondOptionClickListener(View.OnClickListener listener) {
        dialog.findViewById(R.id.tv_second_option).setOnClickListener(listener);
    }

    public void setOnThirdOptionClickListener(View.OnClickListener listener) {
        dialog.findViewById(R.id.tv_third_option).setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
