/*
 * Runs this package's Application again under several process names by setting
 * RuntimeInfo.sProcessName and calling onCreate each time, then checks which init path each name
 * took. Skipped processes are detected in Logcat lines captured by ShadowLog. The per-process init
 * paths are detected in the files the log writer keeps under BasicConfig's log dir. readLog
 * collects those files and is shared with the other tests in this package.
 */
package com.video.bootstrap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.template.util.BasicConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import tv.athena.klog.hide.writer.LogWriter;
import tv.athena.util.RuntimeInfo;

/** The manifest's Application: the :phoenix and :install processes skip init, :upload and :FileTransferProcess get their own. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (as the start command's): the log writer it starts keeps this test's folder
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplicationStartTest {

    @Test
    public void otherProcessesSkipOrGetTheirOwnInit() throws Exception {
        // Robolectric has already created and started this Application once; the onCreate calls
        // below run it again under other names.
        Application app = (Application) RuntimeEnvironment.getApplication();
        // Lets work posted by the first start finish before the process name is changed.
        shadowOf(Looper.getMainLooper()).idle();

        RuntimeInfo.sProcessName = "com.video.mjb:phoenix";
        app.onCreate();
        RuntimeInfo.sProcessName = "com.video.mjb:install";
        app.onCreate();
        assertTrue(ShadowLog.getLogsForTag("Application").stream().anyMatch(l -> l.msg.contains("isPhoenixProcess Skip Application Init")));
        assertTrue(ShadowLog.getLogsForTag("Application").stream().anyMatch(l -> l.msg.contains("Install Process Skip Application Init")));
        // The trailing colon matches any sub-process name, so this one check shows neither skipped
        // process reached per-process init.
        assertFalse(readLog().contains("processInit processName:com.video.mjb:"));

        RuntimeInfo.sProcessName = "com.video.mjb:upload";
        app.onCreate();
        RuntimeInfo.sProcessName = "com.video.mjb:FileTransferProcess";
        app.onCreate();
        String log = readLog();
        // On failure the whole log text is the assertion message.
        assertTrue(log, log.contains("UploadProcessInit(") && log.contains("init processName = com.video.mjb:upload"));
        assertTrue(log, log.contains("FileTransferProcessInit(") && log.contains("init processName:com.video.mjb:FileTransferProcess"));
    }

    /** Everything the log writer has written so far (flushed first). */
    static String readLog() throws Exception {
        // The flush callback may come on another thread, so the latch waits up to 10 seconds and
        // fails the test if it never counts down.
        CountDownLatch flushed = new CountDownLatch(1);
        LogWriter.getInstance().flush(done -> flushed.countDown());
        assertTrue(flushed.await(10, TimeUnit.SECONDS));
        StringBuilder all = new StringBuilder();
        // listFiles returns null when the folder does not exist, so no log folder yields an empty
        // string.
        File[] files = BasicConfig.getInstance().getLogDir().listFiles();
        if (files != null) {
            for (File f : files) {
                // Files are joined in the order listFiles returns them, decoded as UTF-8.
                all.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
        }
        return all.toString();
    }
}
