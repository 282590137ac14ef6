// Small working replacement for RxPermissions (not served here), written from this app's callers.
package com.tbruyelle.rxpermissions2;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

/** Headless fragment that asks the system for permissions and hands the answer back. */
@SuppressWarnings("deprecation")
public class RxPermissionsFragment extends Fragment {

    interface Callback {
        void onResult(boolean allGranted);
    }

    private static final int FIRST_REQUEST_CODE = 42;

    private final SparseArray<Callback> callbacks = new SparseArray<Callback>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    public RxPermissionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    void request(String[] permissions, Callback callback) {
        int requestCode = nextRequestCode;
        // Each request gets its own code, cycling from 42 to 255 and then back to 42, so
        // overlapping requests keep separate callbacks; RxPermissions always uses 42 and matches
        // results by permission name.
        nextRequestCode = nextRequestCode >= 255 ? FIRST_REQUEST_CODE : nextRequestCode + 1;
        callbacks.put(requestCode, callback);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        callbacks.remove(requestCode);
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        callback.onResult(allGranted);
    }
}
