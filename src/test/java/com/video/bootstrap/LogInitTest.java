package com.video.bootstrap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.template.util.BasicConfig;
import com.template.util.log.MLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.ILogService;
import tv.athena.klog.hide.writer.LogWriter;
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
        RuntimeInfo.sdk(app).packageName(app.getPackageName()).processName(app.getPackageName());

        assertNotNull(Axis.Companion.getService(ILogService.class));
        LogInit.INSTANCE.init(app);
        MLog.info("LogInitTest", "started %s", "here");

        CountDownLatch flushed = new CountDownLatch(1);
        LogWriter.getInstance().flush(done -> flushed.countDown());
        assertTrue(flushed.await(10, TimeUnit.SECONDS));

        File[] files = BasicConfig.getInstance().getLogDir().listFiles();
        assertNotNull(files);
        StringBuilder all = new StringBuilder();
        for (File f : files) {
            all.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(all.toString(), all.toString().contains("I/LogInitTest"));
        assertTrue(all.toString(), all.toString().contains("started here"));
    }
}
