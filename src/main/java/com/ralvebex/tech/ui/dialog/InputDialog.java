/*
 * Builds a title-less dialog from dialog_send_input and routes both buttons through report.
 * Confirm trims the typed text and turns an empty result into null, so an empty confirm reaches
 * the listener in the same form as cancel. The setters return the dialog so a caller can chain
 * setup before calling showWithWidth. The dialog stays open after reporting, so the listener ends
 * it with close.
 */
package com.ralvebex.tech.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cclong.cc.listener.OnDialogListener;
import com.ralvebex.tech.R;

/**
 * Asks for one line of text (a red packet's password): a title, a message, the input, cancel and
 * confirm. Both buttons report to the listener with tag {@link #TAG_INPUT}: confirm with the text
 * typed (null when empty), cancel with null. The caller closes the dialog.
 */
public class InputDialog extends Dialog {

    public static final int TAG_INPUT = 1;

    private final TextView titleView;
    private final TextView messageView;
    private final EditText inputView;
    private OnDialogListener listener;

    public InputDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView, or Dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_send_input);
        titleView = (TextView) findViewById(R.id.input_title);
        messageView = (TextView) findViewById(R.id.input_message);
        inputView = (EditText) findViewById(R.id.input_text);
        findViewById(R.id.input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(null);
            }
        });
        findViewById(R.id.input_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputView.getText().toString().trim();
                report(TextUtils.isEmpty(text) ? null : text);
            }
        });
    }

    private void report(String text) {
        // With no listener, either button only closes the dialog. With a listener, the dialog
        // stays open until the caller closes it.
        if (listener != null) {
            listener.onDialogAction(TAG_INPUT, text);
        } else {
            dismiss();
        }
    }

    public InputDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public InputDialog setMessageText(String message) {
        messageView.setText(message);
        return this;
    }

    public InputDialog setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void showWithWidth(int width) {
        // show() runs first, and the width is then set on the window it created. The transparent
        // background lets the layout's own shape replace the default frame.
        show();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Does the same as dismiss, for callers closing the dialog from the listener.
     */
    public void close() {
        dismiss();
    }
}
