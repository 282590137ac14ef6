/*
 * A row inflated from view_item_edit_card whose label, hint and input type come from XML
 * attributes; getRightText reads the input back.
 */
package com.ralvebex.tech.ui.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvebex.tech.R;

/**
 * A card row with a label on the left and an input on the right. The layout attributes
 * android:text (the label), android:hint and android:inputType set it up.
 */
public class ItemEditCardView extends LinearLayout {

    /**
     * getText(0), getText(1) and getInt(2) below follow this order.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint, android.R.attr.inputType};

    private final EditText rightEdit;

    /**
     * Only the attribute-taking constructor exists, so the view is meant to be created from XML.
     */
    public ItemEditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_item_edit_card, this, true);
        TextView leftText = (TextView) findViewById(R.id.item_edit_left);
        rightEdit = (EditText) findViewById(R.id.item_edit_right);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        leftText.setText(a.getText(0));
        rightEdit.setHint(a.getText(1));
        // With no android:inputType the field falls back to plain text input.
        rightEdit.setInputType(a.getInt(2, InputType.TYPE_CLASS_TEXT));
        a.recycle();
    }

    public String getRightText() {
        // Surrounding spaces are trimmed, so input made of spaces gives "".
        return rightEdit.getText().toString().trim();
    }
}
