/*
 * Runs a picture-output export through the watermark service. A 1024-byte file stands for the made
 * video, and a 32×18 red bitmap is registered with the shadow MediaMetadataRetriever as its frame
 * at time 0. The export is asked for "cover.png", and its listener stores the written file. The
 * test polls up to 100 times, 50 ms apart (about 5 s), running the main looper each time, until
 * onSuccess fires. It then checks that the file is a PNG with the frame's size.
 */
package com.template.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.template.share.service.IVideoWatermarkService;
import com.template.util.BasicConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import tv.athena.core.axis.Axis;

/**
 * A template whose output is a picture: the made video's first frame is written as that picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OutputFormatExportTest {

    @Test
    public void pictureOutputGetsTheFirstFrameOfTheVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        // Mounted storage makes the external files directory usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File video = new File(app.getExternalFilesDir(null), "made.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The bytes don't matter; the shadow retriever returns frames by data source, not from
            // the file's content.
            out.write(new byte[1024]);
        }
        Bitmap first = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        first.eraseColor(Color.RED);
        // The frame is keyed by the absolute path, so the export has to open exactly this path to
        // get it.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getAbsolutePath()), 0L, first);

        // A one-element array lets the anonymous listener hand back the file from a callback.
        final File[] written = new File[1];
        Axis.Companion.getService(IVideoWatermarkService.class).exportByOutputInfo("cover.png", video.getAbsolutePath(),
                new IVideoWatermarkService.ExportListener() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(File destFile) {
                        written[0] = destFile;
                    }

                    @Override
                    public void onError(Throwable e) {
                        throw new AssertionError(e);
                    }
                });
        // The export may call back from another thread, so the loop both sleeps and runs the main
        // looper.
        for (int i = 0; i < 100 && written[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(written[0]);
        assertTrue(written[0].getName().endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(written[0].getAbsolutePath());
        // A 32×18 result shows that the frame was saved at its own size.
        assertEquals(32, saved.getWidth());
        assertEquals(18, saved.getHeight());
    }
}
