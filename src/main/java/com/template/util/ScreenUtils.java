/*
 * Caches display measurements taken from an Activity in init, and the instance getters then serve
 * those values along with dp/px conversions and percentage sizes. The window-size getters fall
 * back from the measured decor view size to the cached screen size and then to the application
 * context's display metrics, and they assert a positive result. The real physical screen size
 * lives in static fields that both init and getScreenRealWidth write. Static helpers read or
 * change orientation, status-bar color, navigation-bar presence and system UI flags, and capture
 * the decor view to a bitmap. init must run first, or the cached getters return zero.
 */
package com.template.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.template.util.log.MLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 屏幕相关辅助类
 * 需要在Application 或Activity监听到onCreate或者onResume的时候调用 ScreenUtils.getInstance().init(Activity);
 */
public class ScreenUtils {

    private DisplayMetrics mDM;
    private float mDensity = 0f;
    private int mWidthPixels = 0; // 屏幕宽度
    private int mHeightPixels = 0; // 屏幕高度
    private int mWindowWidthPixels = 0; //Activity Window宽度
    private int mWindowHeightPixels = 0; //Activity Window高度
    private int mStatusBarHeight = 0;
    /**
     * -1 marks the height as not yet computed; the no-argument getNavigationBarHeight fills it
     * lazily.
     */
    private int mNavigationBarHeight = -1;

    private static ScreenUtils mInstance;
    /**
     * Static real-size cache shared by init and getScreenRealWidth; 0 means not yet known.
     */
    private static int sRealWidthPixels;
    private static int sRealHeightPixels;

    public static final int DENSITY_DEFAULT = 160;// 默认的像素密度
    public static final int SCREEN_SIZE_Y_LARGE = 640;// 大屏幕的判断

    /**
     * Created on the first call with no locking; nothing is measured until init runs.
     */
    public static ScreenUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenUtils();
        }
        return mInstance;
    }

    public void init(Activity context) {
        if (context == null) {
            return;
        }

        mDM = context.getResources().getDisplayMetrics();
        mDensity = mDM.density;
        // min/max make width the shorter side and height the longer in any orientation; e.g.
        // landscape 2340x1080 stores width 1080 and height 2340.
        mWidthPixels = Math.min(mDM.widthPixels, mDM.heightPixels);
        mHeightPixels = Math.max(mDM.widthPixels, mDM.heightPixels);
        // The decor view's measured size is 0 until it has been laid out, which is the case the
        // window getters' fallback covers.
        mWindowWidthPixels = getWindowWidth(context);
        mWindowHeightPixels = getWindowHeight(context);
        mStatusBarHeight = getStatusBarHeightInner(context);
        mNavigationBarHeight = ScreenUtils.getNavigationBarHeight(context);

        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getRealSize reports the full display, including areas taken by system bars, unlike the
        // display metrics above.
        display.getRealSize(size);
        sRealWidthPixels = size.x;
        sRealHeightPixels = size.y;
        MLog.info("ScreenUtils", "init mHeightPixels:" + mHeightPixels + "，mStatusBarHeight" + mStatusBarHeight + "，mWindowHeightPixels" + mWindowHeightPixels
                + "，mNavigationBarHeight=" + mNavigationBarHeight + "，sRealHeightPixels+" + sRealHeightPixels);
    }

    public DisplayMetrics getDisplayMetrics() {
        return mDM;
    }

    // 获取屏幕Density值
    public float getDensity() {
        return mDensity;
    }

    // 获取屏幕宽度
    public int getWidthPixels() {
        return mWidthPixels;
    }

    // 获取屏幕高度
    public int getHeightPixels() {
        return mHeightPixels;
    }

    public int getRealWidthPixels() {
        return sRealWidthPixels;
    }

    public int getRealHeightPixels() {
        return sRealHeightPixels;
    }

    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    /**
     * Activity的Window宽度，在非全屏模式下，该值会小于屏幕宽度
     */
    public int getWindowWidthPixels() {
        int windowWidth = mWindowWidthPixels;
        // Zero means init never ran or the decor view was unmeasured; falls back to the screen
        // width, then to the app context metrics.
        if (windowWidth == 0) {
            windowWidth = mWidthPixels;
            if (windowWidth == 0) {
                windowWidth = BasicConfig.getInstance().getAppContext()
                         .getResources().getDisplayMetrics().widthPixels;
            }

            // Only the fallback path is checked, so a stored positive value is returned without
            // assertion.
            assetResult(windowWidth > 0, "Window Width must > 0, may be init first! ");
        }
        return windowWidth;
    }

    /**
     * Activity的Window高度，在非全屏模式下，该值会小于屏幕高度
     */
    public int getWindowHeightPixels() {
        int windowHeight = mWindowHeightPixels;
        if (windowHeight == 0) {
            windowHeight = mHeightPixels;
            if (windowHeight == 0) {
                windowHeight = BasicConfig.getInstance()
                        .getAppContext()
                        .getResources()
                        .getDisplayMetrics().heightPixels;
            }

            assetResult(windowHeight > 0, "Window Height must > 0, may be init first! ");
        }
        return windowHeight;
    }

    public int dip2px(int dip) {
        // Adding 0.5 before truncation rounds positive results to nearest; e.g. density 2.75 and
        // 10 dip give 27.5 + 0.5, so 28 px. Before init the density is 0, so this returns 0.
        return (int) (mDensity * dip + 0.5f);
    }

    public int px2dip(int px) {
        // E.g. 100 px at density 2.75 gives 36.36 + 0.5, which truncates to 36 dip.
        return (int) (px / mDensity + 0.5f);
    }

    public int dip2px(float dip) {
        return (int) (mDensity * dip + 0.5f);
    }

    public int px2dip(float px) {
        return (int) (px / mDensity + 0.5f);
    }


    public int percentHeight(float f) {
        // Based on the longer side and truncated; e.g. f = 0.5 with height 2340 gives 1170.
        return (int) (getHeightPixels() * f);
    }

    public int percentWidth(float f) {
        return (int) (getWidthPixels() * f);
    }

    /**
     * Throws IllegalStateException in debuggable builds; in other builds it only logs the message.
     */
    private void assetResult(boolean assetBoolean, String message) {
        if (!assetBoolean) {
            if (BasicConfig.getInstance().isDebuggable()) {
                throw new IllegalStateException(message);
            } else {
                MLog.error("ScreenUtils", message);
            }
        }
    }

    private int getStatusBarHeightInner(Activity activity) {
        if(null == activity) {
            return 0;
        }

        int height = 0;
        try {
            // Reads the framework's internal dimen ID by reflection. Any failure falls back to the
            // top of the window's visible display frame.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            height = activity.getResources().getDimensionPixelSize(x);
            return height;
        } catch (Exception e1) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            height = rect.top;
        }
        return height;
    }

    private int getWindowWidth(Activity activity) {
        // getMeasuredWidth is 0 before the first layout pass.
        return activity.getWindow().getDecorView().getMeasuredWidth();
    }

    private int getWindowHeight(Activity activity) {
        return activity.getWindow().getDecorView().getMeasuredHeight();
    }

    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static int getScreenRotation(Activity activity) {
        // Maps Surface rotation constants to degrees; any unrecognised value counts as 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_90:
            return 90;
        case Surface.ROTATION_180:
            return 180;
        case Surface.ROTATION_270:
            return 270;
        case Surface.ROTATION_0:
        default:
            return 0;
        }
    }

    public static Bitmap captureWithStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The drawing cache is enabled and built, cropped from the top-left corner to the
        // display-metrics size, then destroyed and disabled again.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Bitmap bp = null;
        bp = Bitmap.createBitmap(bmp, 0, 0, width, height);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bp;
    }

    //获取状态栏的高度
    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        // Looks up the framework dimension by name at runtime, because the resource ID is not a
        // public constant.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(resourceId);
    }

    public static int getNavigationBarHeight(Context context) {
        // Returns 0 whenever hasNavigationBar reports no bar, without reading the dimension.
        if (hasNavigationBar(context)) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
    //获取是否存在NavigationBar
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources resources = context.getResources();
        // The framework config bool gives the default; an ID of 0 means it was not found and
        // leaves false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property read by reflection overrides the config: "1" means no navigation
            // bar and "0" means one is present. Any other value, or a reflection failure, keeps
            // the config result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    public static void setWindowStatusBarColor(Activity activity, int color) {
        try {
            // setStatusBarColor exists from API 21; earlier versions are left unchanged, and
            // exceptions are printed and swallowed.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getWindowStatusBarColor(Activity activity, int defaultColor) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                return window.getStatusBarColor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached below API 21 or after an exception.
        return defaultColor;
    }

    @SuppressLint("NewApi")
    public static void hideSystemUI(View mDecorView) {
        // The LAYOUT flags let content draw behind the bars, the HIDE and FULLSCREEN flags remove
        // the bars, and IMMERSIVE_STICKY lets a swipe reveal them only briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // hide nav bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // hide status bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // This snippet hides the system bars.
        mDecorView.setSystemUiVisibility(uiOptions);
    }

    @SuppressLint("NewApi")
    public static void showSystemUI(View mDecorView) {
        // Keeps only LAYOUT_STABLE and IMMERSIVE_STICKY, which clears the hide and layout flags
        // that hideSystemUI set, so both bars return.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        mDecorView.setSystemUiVisibility(uiOptions);
    }

    public static void setTransparentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {

            View decorView = activity.getWindow().getDecorView();
            // Replaces all existing system UI flags with LAYOUT_FULLSCREEN alone before the status
            // bar is made transparent.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            Window window = activity.getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public int getNavigationBarHeight(){
        // Lazily computed from the application context when init has not stored a value.
        if(mNavigationBarHeight < 0) {
            mNavigationBarHeight = ScreenUtils.getNavigationBarHeight(BasicConfig.getInstance().getAppContext());
        }

        return mNavigationBarHeight;
    }

    public boolean isNavigationBarShow(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // The navigation bar is taken to be shown when the real height differs from the usable
            // height.
            return realSize.y != size.y;
        }else {
            // Before API 17 a device with neither a hardware menu key nor a back key is assumed to
            // use an on-screen bar.
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if(menu || back) {
                return false;
            }else {
                return true;
            }
        }
    }

    public boolean isSamSungPhone() {
        if (Build.BRAND != null) {
            // Exact, case-sensitive match of the brand string.
            return Build.BRAND.equals("samsung");
        }
        return false;
    }

    public boolean isNavigationBarShowV2(Context context){
        boolean show = false;
        try {
            if(Build.VERSION.SDK_INT >= 17){
                // A value of 0 means the bar is not hidden. A missing setting throws; the
                // exception is caught, which leaves false.
                show = Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_bar_enabled") == 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return show;
    }

    public int getScreenHeightWithoutNavigationBar(Context context){
        // Starts from the real height cached by init. On Samsung the navigation height is
        // subtracted only when the setting reports the bar shown; on other devices it is
        // subtracted unless the model is ALP-AL00. E.g. 2340 - 126 = 2214.
        int tempScreenHeight = getInstance().getRealHeightPixels();
        if(getInstance().isSamSungPhone()){ // 针对三星的手机
            if(getInstance().isNavigationBarShowV2(context)){
                tempScreenHeight =
                        getInstance().getRealHeightPixels() - getInstance().getNavigationBarHeight();
            }
        } else {
            String brand=Build.MODEL;
            if (brand!=null&&brand.equals("ALP-AL00")){ // 型号为 ALP-AL00 的手机不减去导航栏高度
            }else {
                MLog.info("ScreenUtils", "brand = " + brand);
                tempScreenHeight =
                        getInstance().getRealHeightPixels() - getInstance().getNavigationBarHeight();
            }

        }
        return tempScreenHeight;
    }

    public String getScreenResolution() {
        // Locale.US keeps the digits ASCII; e.g. "1080 x 2340".
        return String.format(Locale.US, "%d x %d", getWidthPixels(), getHeightPixels());
    }

    private static Display getDisplay(Context context) {
        Display display = null;
        WindowManager windowManager;
        // An Activity supplies its own window manager; other contexts use the system service. A
        // null manager yields a null display.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        }
        return display;
    }

    public static int getScreenRealWidth(Context context) {
        // Returns the cached positive value first; otherwise queries the display and, if the
        // result is still not positive, falls back to the window width.
        if (sRealWidthPixels > 0) {
            return sRealWidthPixels;
        }

        Display display = getDisplay(context);
        if (display != null) {
            Point point = new Point();
            display.getRealSize(point);
            sRealWidthPixels = point.x;
        }

        if (sRealWidthPixels <= 0) {
            sRealWidthPixels = getInstance().getWindowWidthPixels();
        }

        return sRealWidthPixels;
    }

}
