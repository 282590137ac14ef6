/*
 * Sets up an IdentityImageView for one user: first the small circle's size, then the big circle's
 * picture, which comes from the URL or, when there is none, from the launcher icon.
 */
package com.ralvebex.tech.utils;

import android.text.TextUtils;

import com.ralvebex.tech.R;
import com.ralvebex.tech.utils.image.ImageLoader;

/**
 * Puts a user's head picture into an IdentityImageView.
 */
public class AvatarHelper {

    /**
     * Loads the picture into the big circle and sizes the small circle to radiusScale of the big
     * one. Without a picture the app icon is shown. The small circle's image is left to the caller.
     */
    public void loadAvatar(IdentityImageView view, String headPicUrl, float radiusScale) {
        if (view == null) {
            return;
        }
        // setRadiusScale clamps a negative scale to 0 and asks for a new layout.
        view.setRadiusScale(radiusScale);
        if (TextUtils.isEmpty(headPicUrl)) {
            ImageLoader.load(view.getBigCircleImageView(), R.mipmap.ic_launcher);
        } else {
            ImageLoader.load(view.getBigCircleImageView(), headPicUrl);
        }
    }
}
