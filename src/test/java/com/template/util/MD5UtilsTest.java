package com.template.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** Downloads are checked against the server's hex MD5 (etag) or base64 MD5 (content-md5). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MD5UtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileDigestMatchesHexAndBase64FormsOfTheServer() throws Exception {
        File file = tmp.newFile("material.zip");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes("UTF-8"));
        }
        assertEquals("5d41402abc4b2a76b9719d911017c592", MD5Utils.getFileMD5String(file));
        assertEquals("XUFAKrxLKna5cZ2REBfFkg==", MD5Utils.getFileMD5Base64String(file));
        assertEquals(MD5.md5("hello"), MD5Utils.getFileMD5String(file));
    }

    @Test
    public void missingFileHasNoDigest() {
        File missing = new File(tmp.getRoot(), "absent.zip");
        assertNull(MD5Utils.getFileMD5String(missing));
        assertNull(MD5Utils.getFileMD5Base64String(missing));
    }
}
