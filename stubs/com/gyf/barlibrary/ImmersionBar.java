// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary.ImmersionBar): collects status/navigation bar settings for an activity and
// applies them to its window on init(): bar colours, dark status bar icons, transparency, fitsSystemWindows, hidden bars.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Every setting is applied through the window calls of Android 5.0 and later in init(), with the
 * standard light-status-bar flag for dark icons; ImmersionBar itself also has a KitKat path and
 * MIUI and Flyme paths for bar colours and dark status bar icons, which this stub leaves out.
 */
public class ImmersionBar {
    private Activity activity;
    private Window window;
    private int statusBarColor = Color.BLACK;
    private int navigationBarColor = Color.BLACK;
    private boolean statusBarDarkFont;
    /** Flyme's own status bar text colour: kept, but Flyme's window flag is not reachable here. */
    private int flymeStatusBarFontColor;
    private boolean fitsSystemWindows;
    private boolean navigationBarWithKitkatEnable = true;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity cannot be null");
        }
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        this.statusBarColor = ContextCompat.getColor(activity, statusBarColor);
        return this;
    }

    public ImmersionBar statusBarColor(String statusBarColor) {
        this.statusBarColor = Color.parseColor(statusBarColor);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        this.statusBarDarkFont = isDarkFont;
        return this;
    }

    public ImmersionBar flymeOSStatusBarFontColor(@ColorRes int flymeOSStatusBarFontColor) {
        this.flymeStatusBarFontColor = ContextCompat.getColor(activity, flymeOSStatusBarFontColor);
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        this.navigationBarWithKitkatEnable = enable;
        return this;
    }

    public ImmersionBar transparentBar() {
        this.statusBarColor = Color.TRANSPARENT;
        this.navigationBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void init() {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        if (navigationBarWithKitkatEnable) {
            window.setNavigationBarColor(navigationBarColor);
        }
        View decorView = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (navigationBarColor == Color.TRANSPARENT) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (statusBarDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        switch (barHide) {
            case FLAG_HIDE_STATUS_BAR:
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                break;
            case FLAG_HIDE_NAVIGATION_BAR:
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                break;
            case FLAG_HIDE_BAR:
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                break;
            default:
                break;
        }
        decorView.setSystemUiVisibility(flags);
        ViewGroup content = (ViewGroup) decorView.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(fitsSystemWindows);
            root.requestApplyInsets();
        }
    }

    public void destroy() {
        activity = null;
        window = null;
    }
}
