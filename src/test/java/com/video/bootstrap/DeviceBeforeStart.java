package com.video.bootstrap;

import com.template.network.NetTestEnv;

import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

import server.StandInServer;

/**
 * The host's part before the app's own start runs (at its Application's super.onCreate()): a device
 * that has been up for a while, the server stand-in running and the app's environment switch on the
 * test servers (Dev), whose hosts EnvHost sends to the stand-in. Named with @Config(shadows = ...).
 */
@Implements(android.app.Application.class)
public class DeviceBeforeStart extends ShadowApplication {
    public static StandInServer server;

    @Implementation
    protected void onCreate() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        server = new StandInServer();
        server.start();
        NetTestEnv.chooseTestServers(server.url());
        System.out.println("[start] server stand-in at " + server.url());
    }
}
