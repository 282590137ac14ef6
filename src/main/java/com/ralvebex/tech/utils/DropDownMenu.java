/*
 * Builds a popup list of city-menu entries picked by a bit mask. create walks ITEMS and TEXTS
 * together by index, adds a white text row for each bit set in showOptions and wraps the list in a
 * focusable PopupWindow. The caller then shows it under an anchor and dismisses it.
 */
package com.ralvebex.tech.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvebex.tech.R;

/**
 * The city screen's menu: the items whose bits are set in the options, each reported by its bit.
 */
public class DropDownMenu {

    /**
     * Each bit's index matches its label in TEXTS, so the two arrays must change together.
     */
    private static final byte[] ITEMS = {1, 2, 4, 8};
    private static final int[] TEXTS = {R.string.city_menu_all_trades, R.string.city_menu_city_trades,
            R.string.city_menu_power, R.string.city_menu_invite};

    public interface MenuItemListener {
        void onItemSelected(byte item);
    }

    private final PopupWindow window;

    private DropDownMenu(PopupWindow window) {
        this.window = window;
    }

    public static DropDownMenu create(Context context, byte showOptions, final MenuItemListener listener) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.color.color_3);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        for (int i = 0; i < ITEMS.length; i++) {
            // Example: showOptions 5 (bits 1 and 4) gives the all-trades and power rows; 0 gives
            // an empty popup.
            if ((showOptions & ITEMS[i]) == 0) {
                continue;
            }
            final byte item = ITEMS[i];
            TextView text = new TextView(context);
            text.setText(TEXTS[i]);
            text.setTextColor(context.getResources().getColor(R.color.white));
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setPadding(padding * 2, padding, padding * 2, padding);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only reports the bit, and the menu stays open until the listener or a
                    // tap outside closes it. A null listener fails only when a row is tapped.
                    listener.onItemSelected(item);
                }
            });
            list.addView(text);
        }
        PopupWindow window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background, together with a focusable and outside-touchable window, lets
        // a tap outside close the popup.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        return new DropDownMenu(window);
    }

    public void showAsDropDown(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
