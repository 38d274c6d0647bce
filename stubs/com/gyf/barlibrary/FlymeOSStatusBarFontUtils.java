// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary.FlymeOSStatusBarFontUtils): switches the status bar icons to dark or light.
// Flyme's own window flag is not reachable here; the standard light-status-bar flag of the window is set instead.
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class FlymeOSStatusBarFontUtils {
    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
