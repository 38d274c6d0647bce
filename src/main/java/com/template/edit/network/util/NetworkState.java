/*
 * Reports network availability: NetworkUtil types -1 and 5 count as offline, and every other type
 * counts as online.
 */
package com.template.edit.network.util;

import com.template.util.NetworkUtil;

public class NetworkState {
    private static boolean sDebug;
    private static boolean sEnabled;

    public static boolean isNetworkAvailable() {
        int type = NetworkUtil.getNetWorkType();

        if (type == -1 || type == 5) {
            return false;
        }

        return true;

    }

}
