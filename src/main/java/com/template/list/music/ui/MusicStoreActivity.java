/*
 * onCreate reads the extras, shows the featured page, opens a category when one is named, and then
 * subscribes to the bus. From then on, bus events drive the screen: a category event swaps in that
 * category's page, a search result fills the search list, and a chosen downloaded music opens the
 * clip dialog. The dialog reports back through returnSelectedMusic, which finishes with the
 * result. fromSource and recordDuration are read again on every new intent and are handed to each
 * screen or page opened later. onDestroy unsubscribes and resets the shared music service's search
 * key, play state and cached music state.
 */
package com.template.list.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.template.edit.videoeditor.component.BaseActivity;
import com.template.list.R;
import com.template.list.music.data.MusicActionListener;
import com.template.list.music.event.MusicSortEvent;
import com.template.list.music.event.NavEvent;
import com.template.list.music.event.SearchMusicListEvent;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.repo.MusicStoreNavInfo;
import com.template.list.music.service.IMusicStoreCore;

import tv.athena.annotation.RuntimeMethod;
import tv.athena.core.axis.Axis;
import tv.athena.core.module.SlyBridge;

/**
 * The music store: the featured page with the store's categories, a category's page, a search.
 * A music chosen (and clipped) here goes back to the caller as the result: music_info,
 * music_start_time (ms) and music_record_duration (s).
 * Extras: music_from_path (where it was opened from), record_duration (s, the clip's length),
 * music_default_navigate_id (a category to open at once). "My music" opens the upload screen, whose
 * chosen music is returned the same way; "On the phone" lists the music on the phone.
 */
public class MusicStoreActivity extends BaseActivity implements MusicActionListener {

    /** Clip length when the caller names none (s). */
    private static final int DEFAULT_RECORD_DURATION = 15;
    /**
     * Request code for the upload screen; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_UPLOAD_MUSIC = 1;

    private String fromSource = "";
    /**
     * Both fields are read when a page or screen is opened, so new extras from onNewIntent reach
     * only the pages opened after them.
     */
    private int recordDuration = DEFAULT_RECORD_DURATION;
    private EditText searchInput;
    private RecyclerView searchList;
    private MusicFeaturedAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_store);
        readExtras(getIntent());

        IMusicStoreCore core = Axis.Companion.getService(IMusicStoreCore.class);
        // onDestroy later calls resetCachedMusicState on the same service.
        core.getCachedMusic();

        findViewById(R.id.music_store_back).setOnClickListener(v -> onBackPressed());
        searchInput = findViewById(R.id.music_search_input);
        findViewById(R.id.music_search_btn).setOnClickListener(v -> search());
        // The lambda reads recordDuration and fromSource at tap time, not at setup, so it uses the
        // latest extras.
        findViewById(R.id.music_store_upload).setOnClickListener(v ->
                UploadMusicActivity.Companion.start(this, REQUEST_UPLOAD_MUSIC, recordDuration, fromSource));
        findViewById(R.id.music_store_local).setOnClickListener(v -> openLocalMusic());
        searchList = findViewById(R.id.music_search_list);
        searchList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        searchAdapter = new MusicFeaturedAdapter(this);
        searchList.setAdapter(searchAdapter);

        // On recreation the fragment manager restores the fragments and back stack it held, so the
        // first page is added only on a fresh start.
        if (savedInstanceState == null) {
            // This replace has no back-stack entry, so the featured page is what back returns to
            // from any category opened on top of it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_store_container, MusicFeaturedFragment.newInstance(null))
                    .commitNow();
            // Any negative value means no category, and -1 is the default. An id of 0 still opens
            // category 0, built with only its id set.
            int navigateId = getIntent().getIntExtra("music_default_navigate_id", -1);
            if (navigateId >= 0) {
                MusicStoreNavInfo info = new MusicStoreNavInfo();
                info.id = navigateId;
                openCategory(info);
            }
        }
        SlyBridge.Companion.subscribe(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readExtras(intent);
    }

    private void readExtras(Intent intent) {
        String from = intent.getStringExtra("music_from_path");
        // A missing extra becomes "", so fromSource is never null for the screens it is passed to.
        fromSource = from == null ? "" : from;
        recordDuration = intent.getIntExtra("record_duration", DEFAULT_RECORD_DURATION);
        // Zero or negative lengths fall back to 15 s; for example, record_duration=0 gives a 15 s
        // clip.
        if (recordDuration <= 0) {
            recordDuration = DEFAULT_RECORD_DURATION;
        }
    }

    public String getFromSource() {
        return fromSource;
    }

    /** Length of the clip to cut (s). */
    public int getClipDuration() {
        return recordDuration;
    }

    /** Length of the clip to choose (s). */
    public int getClipLength() {
        return recordDuration;
    }

    private void search() {
        // A key of only spaces trims to empty, which hides the list and sends no request. Results
        // come back later as a SearchMusicListEvent, which onSearchResult shows.
        String key = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            searchList.setVisibility(View.GONE);
            return;
        }
        IMusicStoreCore core = Axis.Companion.getService(IMusicStoreCore.class);
        // The key is stored on the service before the request is made, and onDestroy clears it
        // with "".
        core.setMusicStoreSearchKey(key);
        core.requestSearchMusicInfoDataNew(key);
    }

    private void openCategory(MusicStoreNavInfo info) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.music_store_container, MusicStoreTypeFragment.newInstance(info, fromSource, recordDuration))
                .addToBackStack("nav_" + info.id)
                .commit();
    }

    private void openLocalMusic() {
        // The search list is hidden first so that it does not cover the local list.
        searchList.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.music_store_container, LocalMusicFragment.newInstance())
                .addToBackStack("local")
                .commit();
    }

    @RuntimeMethod
    public void onNavClick(NavEvent event) {
        // An event without nav info is ignored and leaves the search list as it is.
        if (event.getNavInfo() != null) {
            searchList.setVisibility(View.GONE);
            openCategory(event.getNavInfo());
        }
    }

    @RuntimeMethod
    public void onSearchResult(SearchMusicListEvent event) {
        // Every result event shows the list again, even after back has hidden it.
        searchList.setVisibility(View.VISIBLE);
        searchAdapter.updateData(event.isFirst(), event.getMusicList());
    }

    /** A downloaded music was chosen: its clip is chosen next. */
    private void onMusicChosen(MusicStoreInfoData musicInfo) {
        // The guard ignores music that is missing or has no local path. It also ignores the event
        // while a dialog with this tag is already showing, so repeated events do not stack
        // dialogs.
        if (musicInfo == null || TextUtils.isEmpty(musicInfo.musicPath)
                || getSupportFragmentManager().findFragmentByTag("MusicClipCompoent") != null) {
            return;
        }
        // The dialog is given this activity as its MusicActionListener, so its choice arrives at
        // returnSelectedMusic.
        MusicClipCompoent.newInstance(musicInfo, recordDuration, this, true, 0)
                .show(getSupportFragmentManager(), "MusicClipCompoent");
    }

    @RuntimeMethod
    public void onMusicSort(MusicSortEvent event) {
        onMusicChosen(event.getMusicInfo());
    }

    /** A music chosen on the upload screen goes back to the caller as this screen's result. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled upload screen leaves the store open. On RESULT_OK, the upload screen's own
        // data intent becomes this screen's result unchanged.
        if (requestCode == REQUEST_UPLOAD_MUSIC && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides a visible search list. Only after that does it pop pages or finish.
        if (searchList.getVisibility() == View.VISIBLE) {
            searchList.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onMusicSelectCancel(MusicStoreInfoData musicInfo, int type) {
    }

    @Override
    public void returnSelectedMusic(MusicStoreInfoData musicInfo, int startTime, int duration, int type) {
        Intent intent = new Intent();
        // Without music the result still carries the start and length but no music_info. The cast
        // picks the Parcelable overload of putExtra.
        if (musicInfo != null) {
            intent.putExtra("music_info", (Parcelable) musicInfo);
        }
        intent.putExtra("music_start_time", startTime);
        intent.putExtra("music_record_duration", duration);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing comes first, so no bus event reaches the handlers once the adapter and
        // service state are torn down.
        SlyBridge.Companion.unsubscribe(this);
        searchAdapter.onDestroy();
        IMusicStoreCore core = Axis.Companion.getService(IMusicStoreCore.class);
        core.setMusicStoreSearchKey("");
        core.releasePlayState();
        core.resetCachedMusicState();
        super.onDestroy();
    }
}
