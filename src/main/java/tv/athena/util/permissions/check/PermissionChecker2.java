/*
 * Answers whether a permission is granted by passing the stored FragmentActivity, which is an
 * Android Context, to the inherited hasPermission check.
 */
package tv.athena.util.permissions.check;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public final class PermissionChecker2 extends DialogPermissionRequest {
    private FragmentActivity activity;

    public PermissionChecker2(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isPermissionGranted() {
        return hasPermission((Context) activity);
    }
}
