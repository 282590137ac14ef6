/*
 * Builds the intent for this app's system details page; the caller starts it.
 */
package com.ralvebex.tech.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class IntentUtils {

    /** The system page of this app's settings, where the user grants permissions. */
    public static Intent getAppSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details page finds the app through a package: uri carrying its name.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }
}
