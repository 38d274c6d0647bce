/*
 * Drives DownloadMgr.downloadWithProgress and collects every emitted FileInfo into a list with
 * toList().blockingGet(). Before each download a test leaves the cache folder in a known state:
 * half the file in a "_tmp" sibling, or a same-named file with one byte changed. Another test uses
 * a MockWebServer that never answers. The tests then check the events and the bytes left on disk.
 * The expected bytes are read relative to user.dir, so the tests expect to run from the module
 * folder.
 */
package com.template.util.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.template.util.BasicConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import server.StandInServer;

/** Material and music files come through DownloadMgr from the file server (the stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadMgrTest {

    /**
     * One server per test instance: it is started in setUp and shut down in tearDown.
     */
    private final StandInServer server = new StandInServer();
    private byte[] served;
    private File target;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        server.start();
        // The expected content is read from the same file the server serves, so byte comparisons
        // need no fixed length.
        served = Files.readAllBytes(new File(System.getProperty("user.dir"), "stubs/server/data/files/music_2.mp3").toPath());
        target = new File(app.getCacheDir(), "music/music_2.mp3");
        // Creates the music folder so both the final file and its "_tmp" sibling can be written
        // under the cache dir.
        target.getParentFile().mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private List<FileInfo> download() {
        // Blocks until the Observable completes; if the download fails, blockingGet rethrows the
        // error here.
        return DownloadMgr.getIns().downloadWithProgress(server.url() + "/files/music_2.mp3", target.getPath())
                .toList().blockingGet();
    }

    @Test
    public void stoppedDownloadResumesFromTheBytesItHas() throws Exception {
        // An earlier run stopped after the first half: its bytes wait in the temp file.
        int half = served.length / 2;
        // For a 1000-byte file, half is 500, so the "_tmp" file holds bytes 0 to 499 and only the
        // rest is left to fetch.
        Files.write(new File(target.getPath() + "_tmp").toPath(), Arrays.copyOf(served, half));

        List<FileInfo> events = download();

        FileInfo last = events.get(events.size() - 1);
        assertTrue(last.mIsDone);
        assertArrayEquals(served, Files.readAllBytes(last.mFile.toPath()));
        // The first progress after the start event already counts the half that was kept.
        assertEquals(0, events.get(0).mProgress);
        // The failure message shows the actual value, which must be at least 50, matching the
        // share already in the temp file.
        assertTrue("progress " + events.get(1).mProgress, events.get(1).mProgress >= 50);
        // Once the full file is in place the "_tmp" file must no longer exist.
        assertFalse(new File(target.getPath() + "_tmp").exists());
    }

    @Test
    public void aSecondDownloadOfAUrlStillLoadingEndsAtOnce() throws Exception {
        MockWebServer silent = new MockWebServer();
        // NO_RESPONSE keeps the first request open with no reply, so that download stays in its
        // loading state.
        silent.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        silent.start();
        String url = silent.url("/files/music_2.mp3").toString();
        // An error handler is given so that a failure of this held download is not raised as an
        // unhandled Rx error.
        Disposable first = DownloadMgr.getIns().downloadWithProgress(url, target.getPath()).subscribe(info -> { }, error -> { });
        // the first download is loading once its request reaches the server
        silent.takeRequest(10, TimeUnit.SECONDS);

        // The timeout turns a hang into a failure. The second call for the same URL must complete
        // with no events while the first is still loading.
        List<FileInfo> second = DownloadMgr.getIns().downloadWithProgress(url, target.getPath())
                .toList().timeout(10, TimeUnit.SECONDS).blockingGet();
        assertTrue(second.isEmpty());
        // The first download is disposed before its server is shut down.
        first.dispose();
        silent.shutdown();
    }

    @Test
    public void fileWithAnotherChecksumIsNotTakenAsDone() throws Exception {
        // A file of the same name whose MD5 differs from the server's Content-MD5.
        byte[] stale = Arrays.copyOf(served, served.length);
        // XOR with the nonzero mask 0x55 always changes byte 100, so the file keeps its length but
        // its MD5 no longer matches.
        stale[100] ^= 0x55;
        Files.write(target.toPath(), stale);

        List<FileInfo> events = download();

        // More than two events means progress was reported, so the data was fetched again instead
        // of the existing file being accepted.
        assertTrue(events.size() > 2);
        assertArrayEquals(served, Files.readAllBytes(target.toPath()));
    }
}
