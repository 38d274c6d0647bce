/*
 * Checks HttpUtils.downloadFileAndVerifyMD5 against a MockWebServer that answers one download with
 * a fixed body. NetTestEnv sends the request's host to that server. One test passes the body's
 * real MD5 and expects a file with exactly those bytes; the other passes a different digest and
 * expects an error with neither the target nor its "_tmp" file left behind.
 */
package com.template.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.template.util.http.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** HttpUtils downloads keep a file only when its MD5 is the one asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadVerifyTest {

    private final MockWebServer server = new MockWebServer();
    private final byte[] content = "beat config 120bpm".getBytes(StandardCharsets.UTF_8);
    private File target;

    @Before
    public void setUp() throws Exception {
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        NetTestEnv.start(context, "http://127.0.0.1:" + server.getPort());
        // The target sits in a "beat" subfolder of the files directory, which nothing in the test
        // creates.
        target = new File(context.getFilesDir(), "beat/beat_1.json");
        // Each test makes one request, so one queued response is enough.
        server.enqueue(new MockResponse().setBody(new Buffer().write(content)));
    }

    @After
    public void tearDown() throws Exception {
        NetTestEnv.stop();
        server.shutdown();
    }

    private static String md5(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        // BigInteger with signum 1 reads the digest as positive, and %032x pads with leading zeros
        // to 32 lowercase hex digits, so a digest starting with 0x0a keeps its "0a".
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void fileWithMatchingMd5IsKept() throws Exception {
        File file = HttpUtils.instance()
                .downloadFileAndVerifyMD5("http://api.music.example/files/beat_1.json", target.getPath(), md5(content))
                .blockingFirst();

        assertTrue(file.exists());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void fileWithOtherMd5IsDropped() throws Exception {
        Throwable error = null;
        // blockingFirst throws the stream's error as a RuntimeException, wrapping it when it is
        // checked, so catching RuntimeException sees every failure.
        try {
            HttpUtils.instance()
                    .downloadFileAndVerifyMD5("http://api.music.example/files/beat_1.json", target.getPath(),
                            md5("something else".getBytes(StandardCharsets.UTF_8)))
                    .blockingFirst();
        } catch (RuntimeException e) {
            error = e;
        }

        assertTrue(error != null);
        assertFalse(target.exists());
        // The download is written to the target path plus "_tmp" before the check, so that file
        // must be gone as well.
        assertFalse(new File(target.getPath() + "_tmp").exists());
    }
}
