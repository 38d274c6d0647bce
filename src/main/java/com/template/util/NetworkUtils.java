/*
 * Context-taking wrappers over NetworkUtil, so each check here reads the same active NetworkInfo.
 */
package com.template.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks taking a context (type codes as in {@link NetworkUtil}).
 */
public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = NetworkUtil.activeNetwork(context);
        // Unlike NetworkUtil's type code, only TYPE_WIFI counts here, so ethernet gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getNetworkType(Context context) {
        return NetworkUtil.getNetWorkType(context);
    }
}
