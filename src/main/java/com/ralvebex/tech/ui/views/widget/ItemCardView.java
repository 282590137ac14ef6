/*
 * A horizontal, vertically centred row with a fixed minimum height, side padding and a default
 * white background, filled from layout_item_card. It reads android:src and android:text from its
 * XML attributes into the icon and title views. The right-hand text is set later through
 * setRightText.
 */
package com.ralvebex.tech.ui.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvebex.tech.R;

/**
 * A settings-style row: an optional icon and a title on the left, a text and an arrow on the
 * right. The icon comes from android:src and the title from android:text in the layout.
 */
public class ItemCardView extends LinearLayout {

    // sorted by attribute id, as obtainStyledAttributes needs
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private TextView rightTextView;

    public ItemCardView(Context context) {
        this(context, null);
    }

    public ItemCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The minimum height is twice dp_26, so a row without an icon or text keeps the same
        // height.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.dp_26) * 2);
        int padding = getResources().getDimensionPixelSize(R.dimen.base_marger);
        setPadding(padding, 0, padding, 0);
        // White is set only when the XML gave no background, so a background set in the layout
        // wins.
        if (getBackground() == null) {
            setBackgroundResource(R.color.white);
        }
        LayoutInflater.from(context).inflate(R.layout.layout_item_card, this, true);
        ImageView iconView = (ImageView) findViewById(R.id.item_card_icon);
        TextView titleView = (TextView) findViewById(R.id.item_card_title);
        rightTextView = (TextView) findViewById(R.id.item_card_right);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Indexes 0 and 1 follow the order of ATTRS.
        Drawable icon = a.getDrawable(0);
        CharSequence title = a.getText(1);
        a.recycle();
        // The icon view is made visible only when a src is given; otherwise it stays as the layout
        // leaves it.
        if (icon != null) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(VISIBLE);
        }
        titleView.setText(title);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }
}
