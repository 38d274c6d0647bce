/*
 * Supplies the app, device, locale and user values sent with requests, each as a string; null
 * cases become empty strings so callers can put them into headers or parameters as they are. The
 * version name is looked up once and kept.
 */
package com.template.util.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.template.util.BasicConfig;
import com.template.util.CommonUtils;
import com.template.util.hiido.HiidoManager;
import com.template.util.NetworkUtils;

import java.util.Locale;

/**
 * The values the request headers and parameters carry about the app, the device and the user.
 */
public class HttpParamHelper {

    private static String sVersionName;

    public static String getVersionName() {
        // The version name is cached after the first successful lookup, with a null name cached as
        // empty; on an exception the method returns empty without caching, so the next call tries
        // again.
        if (sVersionName == null) {
            try {
                Context context = BasicConfig.getInstance().getAppContext();
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sVersionName = info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                return "";
            }
        }
        return sVersionName;
    }

    public static String getHiidoId() {
        String id = HiidoManager.getHiidoId();
        return id == null ? "" : id;
    }

    /**
     * The server country the user chose (or the debug one).
     */
    public static String getCountry() {
        String country = CommonUtils.getServerCountry();
        return country == null ? "" : country;
    }

    public static String getSysCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getSysLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The network the request goes out on, e.g. "wifi".
     */
    public static String getStateStr() {
        return "net=" + NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext());
    }

    public static String getUA() {
        Context context = BasicConfig.getInstance().getAppContext();
        // The form is package/version (Android release; model), for example "<package>/2.1
        // (Android <release>; <model>)".
        return context.getPackageName() + "/" + getVersionName() + " (Android " + Build.VERSION.RELEASE
                + "; " + Build.MODEL + ")";
    }
}
