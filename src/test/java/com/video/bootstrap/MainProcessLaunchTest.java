package com.video.bootstrap;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The manifest's Application in the main process: every launch task of MainProcessInit runs, in order. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own (the log writer is started once per sandbox, by the first app start in it):
// instrumenting the stand-in server's package, which this test doesn't load, only sets it apart
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "server")
public class MainProcessLaunchTest {

    private static final String[] TASKS = {
            "AppConfigTask", "NetWorkTask", "ARouterTask", "AppsFlyerInitTask", "SatelliteTask", "PushCallbackTask"};

    @Test
    public void everyMainProcessLaunchTaskRuns() throws Exception {
        String log = ApplicationStartTest.readLog();
        assertTrue(log, log.contains("processInit processName:com.video.mjb"));
        int at = -1;
        for (String task : TASKS) {
            int next = log.indexOf(task + " priority 0 done", at + 1);
            assertTrue(task + " ran after the one before it\n" + log, next > at);
            at = next;
        }
    }
}
