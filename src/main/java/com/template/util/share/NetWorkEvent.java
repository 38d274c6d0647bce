package com.template.util.share;

import tv.athena.core.module.Module;

/**
 * Message (posted on the Sly bus) telling that the network state changed.
 */
public class NetWorkEvent implements Module {
    private final boolean available;
    private final boolean wifi;
    private final boolean toError;
    private final boolean toDisConnect;

    /**
     * @param available    a network is connected now
     * @param wifi         the connected network is wifi
     * @param toError      the change went to an error state
     * @param toDisConnect the change went from connected to disconnected
     */
    public NetWorkEvent(boolean available, boolean wifi, boolean toError, boolean toDisConnect) {
        this.available = available;
        this.wifi = wifi;
        this.toError = toError;
        this.toDisConnect = toDisConnect;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isWifi() {
        return wifi;
    }

    public boolean isToError() {
        return toError;
    }

    public boolean isToDisConnect() {
        return toDisConnect;
    }
}
