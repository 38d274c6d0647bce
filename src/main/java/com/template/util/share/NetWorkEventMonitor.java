package com.template.util.share;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import tv.athena.core.module.SlyBridge;

/**
 * Watches the device's default network and posts a {@link NetWorkEvent} on the Sly bus at each
 * change. Started once by the app ({@link #register}).
 */
public class NetWorkEventMonitor {
    private static boolean registered;
    private static boolean lastAvailable;

    public static synchronized void register(Context context) {
        if (registered) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        registered = true;
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                post(true, capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI), false);
            }

            @Override
            public void onLost(Network network) {
                post(false, false, false);
            }

            @Override
            public void onUnavailable() {
                post(false, false, true);
            }
        });
    }

    private static void post(boolean available, boolean wifi, boolean error) {
        boolean toDisConnect;
        synchronized (NetWorkEventMonitor.class) {
            toDisConnect = lastAvailable && !available;
            lastAvailable = available;
        }
        SlyBridge.Companion.post(new NetWorkEvent(available, wifi, error, toDisConnect));
    }
}
