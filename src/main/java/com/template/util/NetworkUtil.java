/*
 * Sorts the active connection into the type codes declared below. activeNetwork fetches the
 * system's active NetworkInfo. getNetWorkType then checks, in order, whether a network is present,
 * whether it is connected, its transport and, for mobile links, its subtype. isAvailable reuses
 * the same lookup, and the no-argument form takes the app context from BasicConfig.
 */
package com.template.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state of the device. Type codes: -1 no network, 1 wifi (or ethernet), 2 2G, 3 3G,
 * 4 4G or newer, 5 a network that is present but not connected.
 */
public class NetworkUtil {
    public static final int NET_NONE = -1;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;
    public static final int NET_NOT_CONNECTED = 5;

    public static int getNetWorkType() {
        return getNetWorkType(BasicConfig.getInstance().getAppContext());
    }

    static int getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return NET_NONE;
        }
        // An active network that is not connected gets its own code, 5, not -1, so callers can
        // tell it apart from having no network at all.
        if (!info.isConnected()) {
            return NET_NOT_CONNECTED;
        }
        int type = info.getType();
        // Ethernet counts as wifi here, so a caller checking for 1 treats a wired link like wifi.
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return NET_WIFI;
        }
        // Only mobile links get this far, and the subtype picks the generation: EDGE gives 2 and
        // HSPA gives 3. Any subtype not listed, including LTE and unknown ones, falls to the
        // default and gives 4.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NET_3G;
            default:
                return NET_4G;
        }
    }

    static NetworkInfo activeNetwork(Context context) {
        // A null context or a missing connectivity service reads as no active network, which
        // callers turn into -1 or false.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }
}
