/*
 * Drives RequestPermissionHelper against a Robolectric activity. The helper asks the activity for
 * permissions, and the test reads the recorded request from ShadowActivity and feeds a result back
 * through onRequestPermissionsResult, as the screen would. The shared callback appends "granted;"
 * or "denied;" to one StringBuilder, so each test checks both which branch ran and that it ran
 * exactly once. The grant state in the shadow application and the rationale flag in the shadow
 * package manager are set before each result is delivered.
 */
package com.template.util.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.template.util.RuntimeContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A screen asks for a permission and forwards the system's answer; the callback hears it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestPermissionHelperTest {

    private Activity activity;
    /**
     * Each callback call appends one token, so comparing the whole string catches a missing or
     * repeated answer.
     */
    private final StringBuilder answers = new StringBuilder();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void hasPermission() {
            answers.append("granted;");
        }

        @Override
        public void noPermission() {
            answers.append("denied;");
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeContext.init(app);
        // setupActivity takes the activity through create, start and resume before any permission
        // request is issued.
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** Asks for the camera, then hands the screen's result to the helper as the screen does. */
    private ShadowActivity.PermissionsRequest ask(RequestPermissionHelper helper) {
        helper.requestPermissionsWithCallback(callback, Manifest.permission.CAMERA);
        // Robolectric records the request instead of showing a dialog; its request code is passed
        // back below as the system would.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Confirms the helper passed the asked permission through before any result is simulated.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        return request;
    }

    @Test
    public void grantedRequestReachesHasPermission() {
        RequestPermissionHelper helper = new RequestPermissionHelper(activity);
        ShadowActivity.PermissionsRequest request = ask(helper);

        // The shadow application is updated as well, so a later check of the real permission state
        // agrees with the result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        helper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The test idles no looper here, so the granted answer has already arrived by the time
        // onRequestPermissionsResult returns.
        assertEquals("granted;", answers.toString());
    }

    @Test
    public void deniedRequestReachesNoPermission() {
        RequestPermissionHelper helper = new RequestPermissionHelper(activity);
        ShadowActivity.PermissionsRequest request = ask(helper);

        // The user refused but may be asked again, so no settings page is offered.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        helper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The main looper is idled before checking, so any work the helper posted to the main
        // thread has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("denied;", answers.toString());
    }

    @Test
    public void grantedOneAndDeniedOtherReachesNoPermission() {
        RequestPermissionHelper helper = new RequestPermissionHelper(activity);
        // Two permissions go in one request; the result array below follows the same order.
        helper.requestPermissionsWithCallback(callback, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        // The camera is granted; the microphone is refused but may be asked again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        helper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // One refusal among the grants is enough: the callback hears a single "denied;" and no
        // "granted;".
        assertEquals("denied;", answers.toString());
    }
}
