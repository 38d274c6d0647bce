// Stand-in for the media SDK's common config (api.common.CommonConfig): flags kept in memory.
package com.zalsaza.api.common;

public class CommonConfig {
    private static volatile boolean sPrepared, sEffectsReady, sAudioDisabled;

    public static void prepare() {
        sPrepared = true;
    }

    public static void initEffects() {
        prepare();
        sEffectsReady = true;
    }

    public static void setAudioDisabled(boolean disabled) {
        sAudioDisabled = disabled;
    }
}
