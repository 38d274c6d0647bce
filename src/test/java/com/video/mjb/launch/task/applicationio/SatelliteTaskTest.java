/*
 * Starts a StandInServer, points the app's network at it with NetTestEnv and loads the
 * "satellite_config" remote config. It then runs SatelliteTask and shows a plain activity. The
 * HiidoSDK event list must then hold an "mbsatellite" event naming that activity with action
 * "enter". The steps run in that order: config loaded, task started, page shown.
 */
package com.video.mjb.launch.task.applicationio;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.template.network.NetTestEnv;
import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** Page tracking starts when the remote config turns it on, and a page shown is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SatelliteTaskTest {

    private final StandInServer server = new StandInServer();

    @After
    public void tearDown() throws Exception {
        // Both NetTestEnv and the server are stopped even when the assertion fails.
        NetTestEnv.stop();
        server.shutdown();
    }

    @Test
    public void pageTrackingStartsWhenTheConfigTurnsItOn() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        NetTestEnv.start(app, server.url());
        NetTestEnv.loadConfig("satellite_config");

        new SatelliteTask().start(app);
        Robolectric.buildActivity(Activity.class).setup();

        // On failure the message lists every recorded event.
        assertTrue(HiidoSDK.instance().getEvents().toString(), HiidoSDK.instance().getEvents().stream().anyMatch(e ->
                "mbsatellite".equals(e.id) && Activity.class.getName().equals(e.values.get("name"))
                        && "enter".equals(e.values.get("action"))));
    }
}
