/*
 * Opens VideoPreviewActivity on a small file whose duration Robolectric's metadata shadow reports
 * as 5000 ms, finds its VideoPreviewFragment by tag, and follows playback across activity pause
 * and resume. Positions are read after advancing the main looper's clock, so playback progress is
 * measured in looper time rather than wall time. MediaSdk.getState is expected to be 1 while
 * playing and 2 once paused.
 */
package com.template.edit.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.template.util.BasicConfig;
import com.zalsaza.api.common.MediaSdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The video preview screen plays the video it is given; leaving the screen pauses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreviewPlaybackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The screen opened on a 5 s video, its first frames run. */
    private ActivityController<VideoPreviewActivity> openPreview() throws Exception {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        File video = tmp.newFile("clip.mp4");
        // The file holds only eight bytes. Its duration comes from ShadowMediaMetadataRetriever,
        // which is registered below for this exact path.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("video_url", video.getPath());
        // setup drives create, start and resume, and the idle that follows runs work posted while
        // the screen started.
        ActivityController<VideoPreviewActivity> controller = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static VideoPreviewFragment preview(ActivityController<VideoPreviewActivity> controller) {
        // The fragment is looked up by tag, so this returns null if the activity adds it under any
        // other tag.
        return (VideoPreviewFragment) controller.get().getSupportFragmentManager().findFragmentByTag("video_preview_fragment");
    }

    @Test
    public void playThenPauseChangesThePreviewState() throws Exception {
        ActivityController<VideoPreviewActivity> controller = openPreview();
        VideoPreviewFragment preview = preview(controller);

        assertTrue(preview.isPlaying());
        assertEquals(5000, preview.getDuration());
        assertEquals(1, MediaSdk.getState());
        // idleFor advances the looper clock by one second. The accepted 900 to 1100 ms window
        // allows for the ticks not landing exactly on 1000.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        int played = preview.getCurrentPosition();
        assertTrue("position " + played, played >= 900 && played <= 1100);

        controller.pause();

        assertFalse(preview.isPlaying());
        assertEquals(2, MediaSdk.getState());
        // Another second of looper time after pausing must leave the position exactly where it
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(played, preview.getCurrentPosition());
    }

    @Test
    public void comingBackToTheScreenPlaysAgain() throws Exception {
        ActivityController<VideoPreviewActivity> controller = openPreview();
        VideoPreviewFragment preview = preview(controller);

        // Pause and resume come back to back, and only the idle afterwards lets the resumed screen
        // restart playback.
        controller.pause();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(preview.isPlaying());
        assertEquals(1, MediaSdk.getState());
    }
}
