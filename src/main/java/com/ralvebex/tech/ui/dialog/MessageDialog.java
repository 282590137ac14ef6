/*
 * Builds a title-less dialog from dialog_message whose title and buttons hide themselves when
 * given empty text. The constructor calls the setters with null, so a new dialog shows only the
 * message until text is supplied. Each button setter also recomputes the divider and the button
 * row: the divider shows only when both buttons are visible, and the row when at least one is.
 * Callers set the texts and listeners first and then call showWithWidth.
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
import android.widget.TextView;

import com.ralvebex.tech.R;

/**
 * A dialog with a title, a message and up to two buttons. A part without text is hidden.
 */
public class MessageDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private TextView negativeButton;
    private TextView positiveButton;
    private View buttonDivider;
    private View buttonLayout;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        // The transparent background replaces the window's default frame, so only the layout's own
        // drawing shows.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        titleView = (TextView) findViewById(R.id.message_dialog_title);
        messageView = (TextView) findViewById(R.id.message_dialog_message);
        negativeButton = (TextView) findViewById(R.id.message_dialog_negative);
        positiveButton = (TextView) findViewById(R.id.message_dialog_positive);
        buttonDivider = findViewById(R.id.message_dialog_button_divider);
        buttonLayout = findViewById(R.id.message_dialog_buttons);
        // Starting every part from null puts the title, both buttons, the divider and the button
        // row in their hidden state.
        setTitleText(null);
        setNegativeButton(null, null);
        setPositiveButton(null, null);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessageText(String message) {
        // Unlike the title, the message view stays visible even when the text is empty.
        messageView.setText(message);
    }

    /**
     * An empty text hides the button. Without a listener a click only closes the dialog; a given
     * listener is called instead and closes the dialog itself when it wants to.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
    }

    /**
     * Shows the dialog with the given width in pixels.
     */
    public void showWithWidth(int width) {
        show();
        Window window = getWindow();
        if (window != null) {
            // The height stays WRAP_CONTENT, so only the width is fixed.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Each call installs a new click listener, so a later call for the same button overrides
        // the earlier text and listener.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        // Visibility is read after this button has changed. For example, setting only a positive
        // text leaves the divider gone and the row shown.
        boolean negative = negativeButton.getVisibility() == View.VISIBLE;
        boolean positive = positiveButton.getVisibility() == View.VISIBLE;
        buttonDivider.setVisibility(negative && positive ? View.VISIBLE : View.GONE);
        buttonLayout.setVisibility(negative || positive ? View.VISIBLE : View.GONE);
    }
}
