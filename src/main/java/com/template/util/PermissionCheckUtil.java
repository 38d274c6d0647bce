package com.template.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Storage permission checks: true when granted; otherwise the permission is asked for with the
 * given request code (the answer arrives in onRequestPermissionsResult) and false is returned.
 */
public class PermissionCheckUtil {
    public static boolean checkHadPermission(Activity activity, String permission) {
        return activity != null
                && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static boolean checkSdPermission(Activity activity, int requestCode) {
        if (checkHadPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
        return false;
    }

    /** As above, with the answer delivered to the fragment. */
    public static boolean checkSdPermission(Activity activity, Fragment fragment, int requestCode) {
        if (checkHadPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        if (fragment != null) {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        } else {
            requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
        }
        return false;
    }
}
