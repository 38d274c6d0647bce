/*
 * Checks a set of runtime permissions and, when any is missing, starts a helper activity from the
 * app context to ask the system for only the missing ones. The request object waits in a static
 * slot until that activity gets its result. The activity then takes the request and clears the
 * slot, and the request sorts all of its permissions into granted, denied and denied for good. It
 * may open the app's settings page and finally reports to its callback. The slot holds one
 * request, so a newer request replaces one still waiting.
 */
package com.template.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.template.util.BasicConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for permissions without a host screen: a see-through {@link PermissionActivity} asks the
 * system and reports to the {@link FullCallback}.
 * <pre>PermissionUtils.permission(false, perms).callback(cb).request()</pre>
 */
public class PermissionUtils {
    /**
     * Read and written only while holding the class lock.
     */
    private static PermissionUtils sCurrent;

    private final boolean goSettingWhenDeniedForever;
    private final String[] permissions;
    /**
     * May stay null; each place that uses it checks for null first.
     */
    private FullCallback callback;

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private PermissionUtils(boolean goSettingWhenDeniedForever, String... permissions) {
        this.goSettingWhenDeniedForever = goSettingWhenDeniedForever;
        this.permissions = permissions;
    }

    /**
     * @param goSettingWhenDeniedForever open the app's system settings page when a permission is
     *                                   refused for good
     */
    public static PermissionUtils permission(boolean goSettingWhenDeniedForever, String... permissions) {
        return new PermissionUtils(goSettingWhenDeniedForever, permissions);
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    private static Context context() {
        return BasicConfig.getInstance().getAppContext();
    }

    private static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the camera permission is granted (the check asks nothing). */
    public static boolean checkCameraAuth(boolean frontCamera) {
        // Only the camera permission is checked, and the frontCamera argument does not change the
        // result.
        return isGranted(Manifest.permission.CAMERA);
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        // When nothing is missing, the callback gets a copy of the full list at once and no
        // activity is started.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted(new ArrayList<>(Arrays.asList(permissions)));
            }
            return;
        }
        synchronized (PermissionUtils.class) {
            sCurrent = this;
        }
        // The activity is started from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is needed.
        Intent intent = new Intent(context(), PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    private void onResult(Activity activity, String[] asked, int[] results) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        // Checks every permission of the original request again instead of reading the results, so
        // permissions granted before the request also count as granted.
        for (String permission : permissions) {
            if (isGranted(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // A refused permission for which the system offers no rationale counts as denied
                // for good. It also stays in denied, so the denied-for-good list is always a
                // subset of denied.
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        // The settings page opens before the callback runs, and only when
        // goSettingWhenDeniedForever was set.
        if (!deniedForever.isEmpty() && goSettingWhenDeniedForever) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(settings);
        }
        if (callback == null) {
            return;
        }
        // For example, asking for camera and audio with audio refused calls onDenied with audio in
        // denied, and also in denied-for-good when no rationale is offered.
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(deniedForever, denied);
        }
    }

    /** See-through screen that only asks the system for the permissions of the pending request. */
    public static class PermissionActivity extends Activity {
        static final String EXTRA_PERMISSIONS = "permissions";
        private static final int REQUEST_CODE = 0x5e;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            if (asked == null || asked.length == 0) {
                finish();
                return;
            }
            // Only the first creation sends the system request, so a recreated activity that has
            // saved state does not ask a second time.
            if (savedInstanceState == null) {
                requestPermissions(asked, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionUtils pending;
            synchronized (PermissionUtils.class) {
                // Taking the request and clearing the slot in one locked step hands a result to a
                // request at most once.
                pending = sCurrent;
                sCurrent = null;
            }
            if (pending != null) {
                pending.onResult(this, permissions, grantResults);
            }
            // Finishes in every case, including when no request was waiting.
            finish();
        }
    }
}
