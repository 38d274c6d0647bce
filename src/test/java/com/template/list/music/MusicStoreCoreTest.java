/*
 * Exercises IMusicStoreCore from Axis against a local StandInServer without any screen: category
 * pages, downloads with their MD5 check, auto play after a download, a MusicTranscoder cut and the
 * menu cache. Each test makes a request and then awaits either a record in MusicEvents or a state
 * field on the MusicStoreInfoData, since results come back from network threads through the main
 * looper. setUp points the app's test hosts at the server and subscribes the event recorder;
 * tearDown undoes both.
 */
package com.template.list.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.template.network.NetTestEnv.await;

import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.event.MusicPageEvent;
import com.template.list.music.event.MusicPreparedEvent;
import com.template.list.music.event.NavListEvent;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.repo.MusicStoreNavInfo;
import com.template.list.music.service.IMusicStoreCore;
import com.template.list.music.transcode.MusicTranscoder;
import com.template.network.NetTestEnv;
import com.zalsaza.api.common.ConverterListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import server.StandInServer;
import tv.athena.core.axis.Axis;
import tv.athena.core.module.SlyBridge;

/** The music store's engine against the server stand-in: download, play (the screens: MusicStoreActivityTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicStoreCoreTest {

    private final StandInServer server = new StandInServer();
    private final MusicEvents events = new MusicEvents();
    private IMusicStoreCore core;

    @Before
    public void setUp() throws Exception {
        server.start();
        NetTestEnv.start(RuntimeEnvironment.getApplication(), server.url());
        SlyBridge.Companion.subscribe(events);
        // The core is looked up after NetTestEnv.start, so the app context and the Dev environment
        // are already set when a test uses it.
        core = Axis.Companion.getService(IMusicStoreCore.class);
    }

    @After
    public void tearDown() throws Exception {
        SlyBridge.Companion.unsubscribe(events);
        NetTestEnv.stop();
        server.shutdown();
    }

    /**
     * Requests the category's first page with empty extra arguments, waits for its page event and
     * returns the first music; an empty page fails with an index error.
     */
    private MusicStoreInfoData firstOfCategory(int id) throws Exception {
        core.requestMusicInfoDataNew(id, "", "");
        await(() -> events.page(id) != null);
        return events.page(id).getMusicList().get(0);
    }

    @Test
    public void downloadIsKeptAfterItsMd5Check() throws Exception {
        MusicStoreInfoData music = firstOfCategory(1);
        core.startDownloadMusic(music, false);
        // Waiting for the state to leave DOWNLOADING ends on failure too, so the assert below
        // reports a wrong state instead of a timeout.
        await(() -> music.state != IMusicStoreClient.DownLoadState.DOWNLOADING);

        assertEquals(IMusicStoreClient.DownLoadState.FINISH, music.state);
        // The file on disk must have exactly the size the server announced, and the core must list
        // it as downloaded and completely cached.
        assertEquals(music.musicSize, new File(music.musicPath).length());
        assertNotNull(core.getDownloadedMusicInfo(music.id));
        assertTrue(core.musicIsCacheCompleted(music));
    }

    @Test
    public void aCutOfADownloadedMp3IsInItsWavFileWhenItsEndIsHeard() throws Exception {
        MusicStoreInfoData music = firstOfCategory(1);
        core.startDownloadMusic(music, false);
        await(() -> music.state == IMusicStoreClient.DownLoadState.FINISH);
        File cut = new File(new File(music.musicPath).getParentFile(), "template_clip.wav");
        // A one-element array lets the listener record a value; -1 means onEnd has not run yet.
        long[] lengthAtEnd = {-1};
        MusicTranscoder clipper = new MusicTranscoder();
        clipper.setMediaListener(new ConverterListener() {
            @Override
            public void onProgress(float percent) {
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onEnd() {
                // The length is taken inside onEnd, so the test proves the cut file already holds
                // data when its end is reported.
                lengthAtEnd[0] = cut.length();
            }

            @Override
            public void onExtraInfo(int code, String info) {
            }
        });

        // The cut reads the downloaded file and writes the wav next to it.
        clipper.transcode(music.musicPath, 0, 2, cut.getPath());
        await(() -> lengthAtEnd[0] >= 0);
        assertTrue(lengthAtEnd[0] > 0);
    }

    @Test
    public void playingADownloadedTrackChangesItsPlayState() throws Exception {
        MusicStoreInfoData music = firstOfCategory(1);
        core.setEnableAutoPlayAfterDownloaded(true);
        core.startDownloadMusic(music);
        // The shadow player can prepare only a registered source, so the download's path gets 3000
        // ms of media info before auto play tries to start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.musicPath),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        await(() -> events.last(MusicPreparedEvent.class) != null);

        assertEquals(IMusicStoreClient.PlayState.PLAY, music.playState);
        assertTrue(music.isPlaying());
        // The auto play switch and the player this test turned on are reset before it ends.
        core.setEnableAutoPlayAfterDownloaded(false);
        core.releasePlayState();
    }

    @Test
    public void menusReadBackFromTheCacheLeaveTheShownListAlone() throws Exception {
        core.requestNavDataNew();
        await(() -> events.last(NavListEvent.class) != null);
        // The cache is written off the calling thread, so the test waits for the file to have
        // content before reading it back.
        core.savaCacheMusicAndNavReqData();
        File cache = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), MusicPathConfig.MUSIC_DATA_DIR), "navInfoCache");
        await(() -> cache.length() > 0);
        // An iterator advanced by one element stands for a screen in the middle of drawing the
        // shown menus.
        List<MusicStoreNavInfo> shown = events.last(NavListEvent.class).getNavInfos();
        Iterator<MusicStoreNavInfo> drawing = shown.iterator();
        drawing.next();

        // a store opened again reads the cache back on a worker thread while the screen draws the menus
        core.getCachedMusic();
        // Reading the cache back must replace the cached list with a new object instead of
        // refilling the shown one.
        await(() -> core.getCacheNavReqData() != shown);
        // The old iterator still yields the second menu, so the list being drawn was not changed
        // under it.
        assertEquals("Calm", drawing.next().name);
        assertEquals(2, core.getCacheNavReqData().size());
    }
}
