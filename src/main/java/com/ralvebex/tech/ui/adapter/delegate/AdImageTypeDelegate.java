/*
 * Chooses a cell layout for each string of the grid. The exact ADD marker maps to
 * item_ad_image_add and any other string to item_ad_image. The layouts are registered once in the
 * constructor under TYPE_IMAGE and TYPE_ADD, and getItemType picks between them per item.
 */
package com.ralvebex.tech.ui.adapter.delegate;

import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.ralvebex.tech.R;

/**
 * Cell types of the image grid: a picture shown as it is, or the "ADD" placeholder cell that lets
 * the user add one.
 */
public class AdImageTypeDelegate extends MultiTypeDelegate<String> {

    public static final String ADD = "ADD";
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_ADD = 2;

    public AdImageTypeDelegate() {
        registerItemType(TYPE_IMAGE, R.layout.item_ad_image);
        registerItemType(TYPE_ADD, R.layout.item_ad_image_add);
    }

    @Override
    protected int getItemType(String item) {
        // ADD.equals handles a null item, which falls to TYPE_IMAGE.
        return ADD.equals(item) ? TYPE_ADD : TYPE_IMAGE;
    }
}
