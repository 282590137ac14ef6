/*
 * Keeps the parent's type rule, but registering TYPE_IMAGE again after the parent constructor
 * points picture cells at the edit layout.
 */
package com.ralvebex.tech.ui.adapter.delegate;

import com.ralvebex.tech.R;

/**
 * Cell types of an editable image grid: pictures with a delete button, and the "ADD" cell.
 */
public class ImageMultiTypeDelegate extends AdImageTypeDelegate {

    public ImageMultiTypeDelegate() {
        registerItemType(TYPE_IMAGE, R.layout.item_ad_image_edit);
    }
}
