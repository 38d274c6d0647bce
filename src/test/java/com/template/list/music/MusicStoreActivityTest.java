/*
 * Drives the music store screen under Robolectric the way a user reaches it: setUp opens a
 * template form holding one music input, clicks that input, and builds MusicStoreActivity from the
 * intent the form started for a result. Network calls go to a local StandInServer through
 * NetTestEnv, and a MusicEvents subscriber collects bus events. Each test polls with await, which
 * idles the main looper until the screen shows the wanted text, so list loads, downloads and cuts
 * finishing on other threads reach the views. Some tests hand the store's result back to the form
 * to check the music that replaced the template's.
 */
package com.template.list.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.template.network.NetTestEnv.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.template.edit.resourceselector.FakeMediaStore;
import com.template.edit.videoeditor.UserInputFormTest;
import com.template.edit.videoeditor.UserInputFragment;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.event.MusicSortEvent;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.service.IMusicStoreCore;
import com.template.list.music.ui.MusicClipCompoent;
import com.template.list.music.ui.MusicStoreActivity;
import com.template.list.music.ui.MusicWaveLayout;
import com.template.list.music.ui.UploadMusicActivity;
import com.template.network.NetTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import server.StandInServer;
import tv.athena.core.axis.Axis;
import tv.athena.core.module.SlyBridge;

/** The music store screen as the template form's music input opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicStoreActivityTest {
    /**
     * Each test gets a new directory for the template folder and any phone music file, and JUnit
     * deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final StandInServer server = new StandInServer();
    /**
     * Records what is posted on SlyBridge between the subscribe in setUp and the unsubscribe in
     * tearDown; pickDownloadedMusic reads a category page from it.
     */
    private final MusicEvents events = new MusicEvents();
    private UserInputFragment form;
    /**
     * Kept so a test can return the store's result to the form under the same request intent the
     * form used to start it.
     */
    private Intent started;
    private MusicStoreActivity store;

    @Before
    public void setUp() throws Exception {
        // each test starts with the app's music core new, as a new process: no download or play state of an earlier test
        UserInputFormTest.axisCache().remove(IMusicStoreCore.class);
        // The server starts first so that server.url() has a bound port before NetTestEnv points
        // the app's test hosts at it.
        server.start();
        NetTestEnv.start(RuntimeEnvironment.getApplication(), server.url());
        SlyBridge.Companion.subscribe(events);

        File template = tmp.newFolder("template");
        // The template's music input needs a file at its relative path "music.wav" inside the
        // template folder; 1024 zero bytes are enough to exist.
        Files.write(new File(template, "music.wav").toPath(), new byte[1024]);
        InputBean song = new InputBean();
        song.type = "music";
        song.id = "6";
        song.title = "Song";
        song.path = "music.wav";
        song.maxLength = 3000;
        form = UserInputFormTest.openForm(new ArrayList<>(Collections.singletonList(song)), template, "Birthday", new ArrayList<>());
        ((ViewGroup) form.getView()).getChildAt(0).performClick();
        // The click on the form's only input view makes the form start the store for a result;
        // Robolectric records that intent instead of launching anything, so the store is built
        // from it and setup() takes it through create, start and resume.
        started = shadowOf(form.getActivity()).getNextStartedActivityForResult().intent;
        store = Robolectric.buildActivity(MusicStoreActivity.class, started).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes setUp in reverse order: NetTestEnv.stop clears the server property and sets the
        // environment back to Product before the server goes down.
        SlyBridge.Companion.unsubscribe(events);
        NetTestEnv.stop();
        server.shutdown();
    }

    /** A shown view whose text is text, under root. */
    private static View shown(View root, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, so text in a hidden
        // page or tab does not count as shown.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so a styled CharSequence such as a Spannable still
        // matches; a TextView showing "Calm" matches the text "Calm".
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Children are searched depth-first in index order and the first match wins; null means
        // nothing visible carries the text.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View rowOf(View view) {
        // Climbs from a view, such as a title TextView, to the ancestor that is a direct child of
        // a RecyclerView, which is the row item whose click the list handles.
        return view.getParent() instanceof RecyclerView ? view : rowOf((View) view.getParent());
    }

    private View decor() {
        // The decor view holds the activity's whole view tree, so text anywhere in the window, not
        // only under the content view, is found.
        return store.getWindow().getDecorView();
    }

    private void tap(View view) {
        // taps closer than 800 ms to the last one are dropped by the app's debounced listeners
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void storeShowsCategoriesAndACategorysList() throws Exception {
        // the first list is the featured music
        await(() -> shown(decor(), "Popular") != null && shown(decor(), "Calm") != null
                && shown(decor(), "Still Evening") != null);

        // After the tap the Calm list must show "Quiet Morning" and no longer show "Still
        // Evening", so the category's list replaces the featured one instead of adding to it.
        tap(shown(decor(), "Calm"));
        await(() -> shown(decor(), "Quiet Morning") != null && shown(decor(), "Still Evening") == null);
    }

    @Test
    public void searchShowsItsResults() throws Exception {
        ((EditText) store.findViewById(R.id.music_search_input)).setText("evening");
        // The search runs for the typed text "evening"; results are looked up only inside the
        // search list so rows of the category list behind it do not count.
        tap(store.findViewById(R.id.music_search_btn));

        await(() -> shown(store.findViewById(R.id.music_search_list), "Still Evening") != null);
        assertTrue(shown(store.findViewById(R.id.music_search_list), "Quiet Morning") == null);
    }

    @Test
    public void phoneMusicIsListedAndChosenForItsClip() throws Exception {
        // A real file gives the phone row a path that exists; its 2048 zero bytes are never
        // decoded because the shadows below answer for it.
        File song = tmp.newFile("evening_walk.mp3");
        Files.write(song.toPath(), new byte[2048]);
        // The store's phone tab queries MediaStore, so FakeMediaStore is installed under its
        // authority and the row is inserted into the external audio table.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media._ID, 5L);
        row.put(MediaStore.Audio.Media.TITLE, "Evening Walk");
        row.put(MediaStore.Audio.Media.ARTIST, "Phone Singer");
        row.put(MediaStore.Audio.Media.DATA, song.getAbsolutePath());
        row.put(MediaStore.Audio.Media.DURATION, 42000L);
        row.put(MediaStore.Audio.Media.ALBUM_ID, 1);
        row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        store.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // Robolectric's media shadows answer only for data sources registered beforehand; both are
        // given 42000 ms, matching the row's DURATION column.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(42000, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(song.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "42000");

        tap(store.findViewById(R.id.music_store_local));
        await(() -> shown(decor(), "Evening Walk") != null);
        ListView list = store.findViewById(R.id.local_muisc_list);
        // Clicking position 0 selects the only phone row as a tap would, which shows that row's
        // use button inside the list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        await(() -> shown(list, store.getString(R.string.music_store_use)) != null);
        tap(shown(list, store.getString(R.string.music_store_use)));

        // Using a phone music opens the cut screen, found by its fragment tag, instead of
        // finishing the store.
        await(() -> store.getSupportFragmentManager().findFragmentByTag("MusicClipCompoent") != null);
    }

    @Test
    public void oneBackPressClosesTheUploadScreen() throws Exception {
        tap(store.findViewById(R.id.music_store_upload));
        // The upload screen is only recorded as started, so it is checked by class name and then
        // built by hand from the same intent.
        Intent upload = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(UploadMusicActivity.class.getName(), upload.getComponent().getClassName());
        UploadMusicActivity screen = Robolectric.buildActivity(UploadMusicActivity.class, upload).setup().get();

        screen.onBackPressed();
        // One back press is enough for the upload screen to finish.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickedMusicIsCutAndTakesTheTemplatesMusicsPlace() throws Exception {
        await(() -> shown(decor(), "Quiet Morning") != null);
        // a tap on the row plays it and shows its use button
        tap(rowOf(shown(decor(), "Quiet Morning")));
        String use = store.getString(R.string.music_store_use);
        await(() -> shown(decor(), use) != null);
        tap(shown(decor(), use));
        // The store finishes after the use tap; await keeps the looper running until that work
        // completes.
        await(store::isFinishing);

        // Passing the store's result code and intent back under the original request is what the
        // form receives when the store closes; the input title then reads artist and title joined
        // by " - ".
        shadowOf(form.getActivity()).receiveResult(started, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        View input = ((ViewGroup) form.getView()).getChildAt(0);
        assertEquals("Stand-in Band - Quiet Morning",
                ((TextView) input.findViewById(com.template.edit.R.id.title_tv)).getText().toString());
        // The chosen music is written into the template folder under a name built from the input's
        // id 6; a non-empty file there shows it took the template music's place.
        File music = new File(tmp.getRoot(), "template/temp_music_wtp_music_6.wav");
        assertTrue(music.length() > 0);
    }

    /** The first served music, downloaded, then picked as a row does it: its cut screen is open. */
    private MusicStoreInfoData pickDownloadedMusic() throws Exception {
        // The core from Axis is the same service the open store uses, so its download and events
        // reach the screen.
        IMusicStoreCore core = Axis.Companion.getService(IMusicStoreCore.class);
        core.requestMusicInfoDataNew(1, "", "");
        await(() -> events.page(1) != null);
        MusicStoreInfoData music = events.page(1).getMusicList().get(0);
        // The downloaded file's path is known once the download starts, so the shadows are
        // registered for it before the state reaches FINISH and the cut screen reads its 40000 ms
        // length.
        core.startDownloadMusic(music, false);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(music.musicPath),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.musicPath),
                new ShadowMediaPlayer.MediaInfo(40000, 0));
        await(() -> music.state == IMusicStoreClient.DownLoadState.FINISH);
        // what a row does when the user picks a downloaded music
        SlyBridge.Companion.post(new MusicSortEvent(music));
        // The fragment is found by tag before its view exists, so the wait also needs getView() to
        // be non-null before a test searches inside it.
        await(() -> store.getSupportFragmentManager().findFragmentByTag("MusicClipCompoent") != null
                && store.getSupportFragmentManager().findFragmentByTag("MusicClipCompoent").getView() != null);
        return music;
    }

    @Test
    public void clipConfirmReturnsTheChosenStartAndTheCut() throws Exception {
        MusicStoreInfoData music = pickDownloadedMusic();
        View clip = store.getSupportFragmentManager().findFragmentByTag("MusicClipCompoent").getView();
        ((MusicWaveLayout) clip.findViewById(R.id.music_wave_layout)).scrollToPosition(2000);
        tap(clip.findViewById(R.id.music_clip_action));
        await(store::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        Intent result = shadowOf(store).getResultIntent();
        assertEquals(2000, result.getIntExtra("music_start_time", -1));
        MusicStoreInfoData returned = result.getParcelableExtra("music_info");
        assertEquals(music.id, returned.id);
        // The returned music names the cut file, which must hold data when the store closes.
        assertTrue(new File(returned.musiClipPath).length() > 0);
    }

    @Test
    public void aCutEndingAfterItsScreenClosedIsDroppedQuietly() throws Exception {
        pickDownloadedMusic();
        MusicClipCompoent clip = (MusicClipCompoent) store.getSupportFragmentManager().findFragmentByTag("MusicClipCompoent");

        // The confirm tap starts the cut and the screen is dismissed right away;
        // executePendingTransactions removes the fragment now, so the cut ends with its fragment
        // already gone.
        tap(clip.getView().findViewById(R.id.music_clip_action));
        // the user closes the cut screen while the cut still runs
        clip.dismissAllowingStateLoss();
        store.getSupportFragmentManager().executePendingTransactions();

        // the cut's end closes its progress dialog
        await(() -> store.getSupportFragmentManager().findFragmentByTag("MusicStore_clip") == null);
    }
}
