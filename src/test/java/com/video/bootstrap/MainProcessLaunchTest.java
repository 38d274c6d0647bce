package com.video.bootstrap;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.template.network.NetTestEnv;
import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tv.athena.config.manager.AppConfig;

/**
 * The manifest's Application in the main process, on a device whose app is set on the test servers:
 * every launch task of MainProcessInit runs, in order, the remote config comes from the server and
 * turns page tracking on.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own (the log writer is started once per sandbox, by the first app start in it):
// instrumenting the stand-in server's package only sets it apart
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "server", shadows = DeviceBeforeStart.class)
public class MainProcessLaunchTest {

    @After
    public void tearDown() throws Exception {
        NetTestEnv.stop();
        DeviceBeforeStart.server.shutdown();
    }

    private static final String[] TASKS = {
            "AppConfigTask", "NetWorkTask", "ARouterTask", "AppsFlyerInitTask", "SatelliteTask", "PushCallbackTask"};

    @Test
    public void everyMainProcessLaunchTaskRunsAndTheConfigComesFromTheServer() throws Exception {
        String log = ApplicationStartTest.readLog();
        assertTrue(log, log.contains("processInit processName:com.video.mjb"));
        int at = -1;
        for (String task : TASKS) {
            int next = log.indexOf(task + " priority 0 done", at + 1);
            assertTrue(task + " ran after the one before it\n" + log, next > at);
            at = next;
        }

        NetTestEnv.await(() -> "90".equals(AppConfig.INSTANCE.getString("bitmap_scale_size", "")));
        // the config turns page tracking on (on a worker thread): a page shown then is reported
        NetTestEnv.await(() -> {
            Robolectric.buildActivity(Activity.class).setup();
            return HiidoSDK.instance().getEvents().stream().anyMatch(e ->
                    "mbsatellite".equals(e.id) && Activity.class.getName().equals(e.values.get("name")));
        });
    }
}
