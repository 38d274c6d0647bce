/*
 * Checks start-up logging from setup to disk. BasicConfig gets the context and the root and log
 * folder names, and RuntimeInfo gets the package and process, before LogInit runs. One line is
 * then logged through MLog and searched for in the text ApplicationStartTest.readLog collects from
 * the folder BasicConfig names. Both the "I/" tag prefix and the formatted message must appear.
 */
package com.video.bootstrap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.template.util.BasicConfig;
import com.template.util.log.MLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.ILogService;
import tv.athena.util.RuntimeInfo;

/** Start-up logging: LogInit finds the log service through its binder and a log line reaches the file in BasicConfig's log dir. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogInitTest {

    @Test
    public void logLineReachesTheLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        BasicConfig.getInstance().setRootDir("templateapp");
        BasicConfig.getInstance().setLogDir("logs");
        // The process name equals the package name, as for an app's main process.
        RuntimeInfo.sdk(app).packageName(app.getPackageName()).processName(app.getPackageName());

        // Checked first, so a missing log service fails here rather than showing up as an absent
        // log line.
        assertNotNull(Axis.Companion.getService(ILogService.class));
        LogInit.INSTANCE.init(app);
        // "%s" is filled with "here"; the assertion below looks for the formatted text "started
        // here".
        MLog.info("LogInitTest", "started %s", "here");

        String log = ApplicationStartTest.readLog();
        assertTrue(log, log.contains("I/LogInitTest"));
        assertTrue(log, log.contains("started here"));
    }
}
