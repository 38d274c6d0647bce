package com.template.list.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.event.MusicPageEvent;
import com.template.list.music.event.MusicSortEvent;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.service.IMusicStoreCore;
import com.template.list.music.service.IMusicStoreService;
import com.template.list.music.ui.MusicStoreActivity;
import com.template.list.music.ui.MusicWaveLayout;
import com.template.util.BasicConfig;
import com.template.util.env.EnvSettingHelper;
import com.template.util.http.EnvHost;
import com.template.util.uriprovider.Env;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.StandInServer;
import tv.athena.core.axis.Axis;
import tv.athena.core.module.SlyBridge;
import tv.athena.util.RuntimeInfo;

/** The music store screen as the editor's music input opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicStoreActivityTest {

    private final StandInServer server = new StandInServer();
    private final MusicEvents events = new MusicEvents();
    private MusicStoreActivity store;

    @Before
    public void setUp() throws Exception {
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(context);
        RuntimeInfo.sdk(context).packageName(context.getPackageName()).processName(context.getPackageName()).mainProcess(true);
        EnvSettingHelper.instance().setUriSetting(Env.Dev);
        System.setProperty(EnvHost.TEST_SERVER_PROPERTY, server.url());
        SlyBridge.Companion.subscribe(events);

        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Axis.Companion.getService(IMusicStoreService.class)
                .toMusicStoreActivityDefault(editor, 7, 15, "music_from_edit", -1);
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        ActivityController<MusicStoreActivity> controller =
                Robolectric.buildActivity(MusicStoreActivity.class, started).setup();
        store = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        SlyBridge.Companion.unsubscribe(events);
        System.clearProperty(EnvHost.TEST_SERVER_PROPERTY);
        server.shutdown();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void tap(View view) {
        // taps closer than 800 ms to the last one are dropped by the app's debounced listeners
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void clipConfirmReturnsTheChosenStart() throws Exception {
        IMusicStoreCore core = Axis.Companion.getService(IMusicStoreCore.class);
        core.requestMusicInfoDataNew(1, "", "");
        await(() -> events.page(1) != null);
        MusicStoreInfoData music = events.page(1).getMusicList().get(0);
        core.startDownloadMusic(music, false);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(music.musicPath),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.musicPath),
                new ShadowMediaPlayer.MediaInfo(40000, 0));
        await(() -> music.state == IMusicStoreClient.DownLoadState.FINISH);

        // what a row does when the user picks a downloaded music
        SlyBridge.Companion.post(new MusicSortEvent(music));
        await(() -> store.getSupportFragmentManager().findFragmentByTag("MusicClipCompoent") != null
                && store.getSupportFragmentManager().findFragmentByTag("MusicClipCompoent").getView() != null);
        View clip = store.getSupportFragmentManager().findFragmentByTag("MusicClipCompoent").getView();
        ((MusicWaveLayout) clip.findViewById(R.id.music_wave_layout)).scrollToPosition(2000);
        tap(clip.findViewById(R.id.music_clip_action));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        Intent result = shadowOf(store).getResultIntent();
        assertEquals(2000, result.getIntExtra("music_start_time", -1));
        MusicStoreInfoData returned = result.getParcelableExtra("music_info");
        assertNotNull(returned);
        assertEquals(music.id, returned.id);
    }
}
