/*
 * Runs a music picker's data and playback side: it fetches menu and per-category track pages and
 * search results from MusicRepository, downloads track files and their beat configs, keeps an
 * insertion-ordered set of downloaded tracks that is written to and read back from a JSON file,
 * scans the device's MediaStore for local songs, and drives one shared MediaPlayer. Results reach
 * listeners as events posted through SlyBridge rather than as return values, so getters that start
 * a request hand back whatever list is held at call time. Player work is posted to one
 * WorkerThread, while the downloaded-track set is guarded by this object's monitor. getCachedMusic
 * restores the persisted set and the menu and home lists, and saveCachedMusic and
 * savaCacheMusicAndNavReqData write them back.
 */
package com.template.list.music.service;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.template.list.music.MusicPathConfig;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.data.MusicFileDataParam;
import com.template.list.music.data.MusicNavDataResult;
import com.template.list.music.data.MusicTypeListDataResult;
import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.IndexEvent;
import com.template.list.music.event.KeywordEvent;
import com.template.list.music.event.MusicEvent;
import com.template.list.music.event.MusicInfoEvent;
import com.template.list.music.event.MusicListEvent;
import com.template.list.music.event.MusicPageEvent;
import com.template.list.music.event.MusicPreparedEvent;
import com.template.list.music.event.NavListEvent;
import com.template.list.music.event.PathEvent;
import com.template.list.music.event.PathIndexEvent;
import com.template.list.music.event.SearchMusicListEvent;
import com.template.list.music.helper.PathUtils;
import com.template.list.music.helper.PinyinUtils;
import com.template.list.music.repo.MusicBeatConfig;
import com.template.list.music.repo.MusicRepository;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.repo.MusicStoreNavInfo;
import com.template.list.music.repo.SearchMusic;
import com.template.list.music.repo.SearchMusicPage;
import com.template.list.music.repo.SearchMusicResponse;
import com.template.util.FileUtil;
import com.template.util.JsonParser;
import com.template.util.ShenquUtils;
import com.template.util.StringUtils;
import com.template.util.YYFileUtils;
import com.template.util.http.HttpUtils;
import com.template.util.http.RequestManager;
import com.template.util.http.data.FileDataParam;
import com.template.util.http.data.FileGetRequest;
import com.template.util.http.data.FilePutRequest;
import com.template.util.http.data.FilePutResult;
import com.template.util.http.data.FileRequest;
import com.template.util.http.data.FileRequestException;
import com.template.util.http.data.FileRequestManager;
import com.template.util.http.data.FileResponseErrorListener;
import com.template.util.http.data.FileResponseListener;
import com.template.util.http.download.DownloadMgr;
import com.template.util.http.download.FileInfo;
import com.template.util.log.MLog;
import com.template.util.task.ScheduledTask;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.zalsaza.common.WorkerThread;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import tv.athena.annotation.TypeOnly;
import tv.athena.core.axis.Axis;
import tv.athena.core.module.SlyBridge;
import tv.athena.klog.api.KLog;
import tv.athena.util.RuntimeInfo;
import tv.athena.util.validation.Validator;

/**
 * Implements IMusicStoreCore and is also the MediaPlayer's prepared, completion and error
 * listener, so the playback callbacks read and change the same playerState and currentMusicPath
 * fields that playMusic and restorePlayMusic change.
 */
@TypeOnly
public class MusicStoreCoreImpl implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, IMusicStoreCore {

    // 0: released, 1: playing, 2: stopped, 3: paused
    private int playerState = 0;
    /**
     * Menu entries; the reference is swapped whole by requestNavDataNew and by the cache loader
     * and is never edited in place, and getCacheNavReqData hands out the live reference.
     */
    private List<MusicStoreNavInfo> navInfoList = new ArrayList<MusicStoreNavInfo>();
    /**
     * First page of the home category (typeId 0, no cursor). setHomeMusicList clears and refills
     * this same object, while the cache loader replaces the reference.
     */
    private List<MusicStoreInfoData> homeMusicList = new ArrayList<MusicStoreInfoData>();
    /**
     * Store tracks queued for download or restored from disk, in insertion order; addToCachedSet
     * moves a re-added id to the end, which autoPlayNext and getCacheMusicList rely on. Every
     * access shown here holds this object's monitor.
     */
    private LinkedHashSet<MusicStoreInfoData> cachedMusicSet = new LinkedHashSet<>();
    /**
     * Songs found on the device by getLocalMusicList, ordered by title initial; a scan swaps in a
     * new list, and addUserTalkSongMusicToList prepends to whichever list is current.
     */
    private List<MusicStoreInfoData> mLocalMusicList = new ArrayList<>();
    /**
     * 是否允许音乐下载完成后自动播放
     */
    private boolean enableAutoPlayAfterDownloaded = false;
    /**
     * Search text held only for callers through the getter and setter; the paging in
     * requestMoreSearchMusic uses mSearchKey instead.
     */
    private String musicStoreSearchKey = "";

    /**
     * Single shared player, created lazily in playMusicInternal and set back to null by
     * releasePlayerInternal; both run on playerExecutor.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Path or URL last handed to the player; playMusic(boolean), stopMuicByPath and onCompletion
     * reuse it, and a release resets it to empty.
     */
    private String currentMusicPath = "";
    /**
     * Player work such as prepare, seek, volume, pause and release is posted here, so a
     * synchronous prepare does not block the caller.
     */
    private WorkerThread playerExecutor = new WorkerThread("music_player");

    /**
     * Target of saveCachedMusic and resetCachedMusicState and source for getCachedMusic: a file
     * named LocalMusicPaths under MUSIC_DATA_DIR holding the finished tracks as a JSON list.
     */
    private FileDataParam cachedMusicParam = new MusicFileDataParam(
            MusicPathConfig.MUSIC_DATA_DIR,
            "LocalMusicPaths");
    /**
     * Upper bound in bytes checked by isSupportedAudioFile: 10 * 1024 * 1024 = 10,485,760.
     */
    private static long maxFileSize = 10 * 1024 * 1024L;//Actually is 10MB
    private boolean useStoreMusic;
    private boolean needRealClip = false;
    /**
     * Holds a single track; getUploadedMusicInfo returns it only when the requested id matches.
     */
    private MusicStoreInfoData uploadedMusic;
    /**
     * File for the menu list, written by saveNavInfoCache and read by loadCachedNavAndHome.
     */
    private FileDataParam navInfoCacheParam = new MusicFileDataParam(
            MusicPathConfig.MUSIC_DATA_DIR,
            "navInfoCache");
    /**
     * File for the home-page track list, written by saveHomeMusicCache and read by
     * loadCachedNavAndHome.
     */
    private FileDataParam homeMusicCacheParam = new MusicFileDataParam(
            MusicPathConfig.MUSIC_DATA_DIR,
            "homeMusicInfosCache");

    /**
     * Starts the player thread up front because playMusic, seekMusic, setVolume, restorePlayMusic
     * and releasePlayState all post to it.
     */
    public MusicStoreCoreImpl() {
        playerExecutor.start();
    }

    /**
     * Starts an asynchronous menu fetch and returns navInfoList as it is at call time, so a first
     * call gets the empty or cached list; the fresh list arrives later in a NavListEvent.
     */
    @Override
    public List<MusicStoreNavInfo> requestNavDataNew() {
        // There is no observeOn, so the consumers below run on the thread the repository's stream
        // emits on, not necessarily the main thread.
        MusicRepository.getInstance().listMusicMenus()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<MusicNavDataResult, List>() {
                    @Override
                    public List apply(MusicNavDataResult musicNavDataResult) throws Exception {
                        if (musicNavDataResult != null && musicNavDataResult.isSuccess()) {
                            return musicNavDataResult.data.musicMenuViews;
                        }
                        return null;
                    }
                })
                .subscribe(new Consumer<List>() {
                    @Override
                    public void accept(List musicMenuViews) throws Exception {
                        // An empty or null menu is reported as a PathEvent with an empty message,
                        // the same event type the error path uses with the throwable's message;
                        // navInfoList keeps its old value.
                        if (Validator.isEmptyCollection(musicMenuViews)) {
                            SlyBridge.Companion.post(new PathEvent(""));
                            return;
                        }
                        // The reference is swapped, not copied into, so a caller holding the old
                        // list keeps seeing it unchanged.
                        navInfoList = musicMenuViews;
                        SlyBridge.Companion.post(new NavListEvent(musicMenuViews));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        SlyBridge.Companion.post(new PathEvent(throwable.getMessage()));
                    }
                });
        return navInfoList;
    }

    /**
     * Accepts a path when the file is at most maxFileSize bytes and the name ends,
     * case-insensitively, in .mp3, .wav, .aac or .m4a. File.length() is 0 for a missing file, so
     * existence is not tested here; getLocalMusicList tests it separately. Example: "Song.M4A" of
     * 3 MB passes, a 12 MB .mp3 fails, and null or "" gives false.
     */
    public static boolean isSupportedAudioFile(String filePath) {
        boolean isSupported = false;
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            long musicSize = file.length();
            if (musicSize > maxFileSize) {
                return false;
            }
            String filePathLowerCase = filePath.toLowerCase();
            if (filePathLowerCase.endsWith(".mp3") || filePathLowerCase.endsWith(".wav")
                    || filePathLowerCase.endsWith(".aac") || filePathLowerCase.endsWith(".m4a")) {
                isSupported = true;
            }
        }
        return isSupported;
    }

    /**
     * Fetches one page of a category; nextId is the paging cursor, empty for the first page. A
     * result is posted as a MusicPageEvent with the list, typeId, the next cursor and the end
     * flag, and any failure as a PathIndexEvent for typeId with an empty message.
     */
    @Override
    public void requestMusicInfoDataNew(final int typeId, final String nextId, String musicSearchKey) {
        MLog.info(TAG, "requestMusicInfoData typeId=%d,nextId=%s", typeId, nextId);
        MusicRepository.getInstance().getMusicListByClassify(typeId, nextId, musicSearchKey)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<MusicTypeListDataResult, MusicPageEvent>() {
                    @Override
                    public MusicPageEvent apply(MusicTypeListDataResult musicTypeListDataResult) throws Exception {
                        if (musicTypeListDataResult == null || !musicTypeListDataResult.isSuccess())
                            return null;
                        List<MusicTypeListDataResult.MusicInfoView> musicInfoViews =
                                musicTypeListDataResult.data.musicInfoViews;
                        List<MusicStoreInfoData> localMusicList = new ArrayList<MusicStoreInfoData>();
                        for (MusicTypeListDataResult.MusicInfoView infoView : musicInfoViews) {
                            // The collection flag arrives beside the track, so it is copied into
                            // the track's isCollected field as 1 or 0 before the view object is
                            // passed on.
                            infoView.biuMusicView.isCollected = infoView.isCollection ? 1 : 0;
                            localMusicList.add(infoView.biuMusicView);
                        }
                        MusicPageEvent pageEvent = new MusicPageEvent(localMusicList,
                                typeId,
                                musicTypeListDataResult.data.nextCursor,
                                musicTypeListDataResult.data.isEnd
                        );
                        return pageEvent;
                    }
                })
                .subscribe(new Consumer<MusicPageEvent>() {
                    @Override
                    public void accept(MusicPageEvent pageEvent) throws Exception {
                        if (pageEvent != null) {
                            // Local download state is merged into the fresh objects before the
                            // event is posted, so listeners see paths and progress for tracks
                            // already downloaded.
                            Axis.Companion.getService(IMusicStoreCore.class).updateMusicInfoState(pageEvent.getMusicList());
                            SlyBridge.Companion.post(pageEvent);
                            // Only the first page of category 0 is kept as the home list: typeId 0
                            // with nextId "" replaces homeMusicList, while typeId 0 with a cursor,
                            // or typeId 3 with none, does not.
                            if (typeId == 0 && TextUtils.isEmpty(nextId)) {
                                setHomeMusicList(pageEvent.getMusicList());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        SlyBridge.Companion.post(new PathIndexEvent(typeId, ""));
                    }
                });
    }

    /**
     * Refills the existing list object rather than assigning a new one, so a reference to the
     * current object returned by getCacheHomeMusicReqData sees the new contents.
     */
    private void setHomeMusicList(List<MusicStoreInfoData> list) {
        homeMusicList.clear();
        homeMusicList.addAll(list);
    }

    /**
     * Key and server cursor of the last page received; requestMoreSearchMusic continues from the
     * cursor only while the key still matches.
     */
    private Pair<String, String> keyCursor;
    /**
     * Key of the last search that returned a page; set together with keyCursor in
     * searchMusicInternal.
     */
    private String mSearchKey = "";

    /**
     * With no previous key this starts a fresh search for the empty key. Otherwise it asks for the
     * next page: after a search for "rain" stored ("rain", "c2"), this calls
     * searchMusicInternal("rain", "c2"); if keyCursor is null or holds another key, the cursor
     * stays "" and page one is fetched again.
     */
    @Override
    public void requestMoreSearchMusic() {
        if (TextUtils.isEmpty(mSearchKey)) {
            requestSearchMusicInfoDataNew(mSearchKey);
        } else {
            String key = mSearchKey;
            String cursor = "";
            if (keyCursor != null) {
                if (keyCursor.first.equals(key)) {
                    cursor = keyCursor.second;
                }
            }
            searchMusicInternal(key, cursor);
        }
    }

    /**
     * Clearing keyCursor means a later requestMoreSearchMusic finds no cursor from an earlier
     * query until this one answers.
     */
    @Override
    public void requestSearchMusicInfoDataNew(final String key) {
        keyCursor = null;
        searchMusicInternal(key, "");
    }

    /**
     * Fetches one search page and posts it as a SearchMusicListEvent whose first flag is true when
     * cursor is empty, marking a first page, and whose second is true while the server reports
     * more pages. Errors are posted as a KeywordEvent holding the throwable's message.
     */
    @SuppressLint("CheckResult")
    private void searchMusicInternal(final String key, final String cursor) {
        MusicRepository.getInstance().searchMusic(key, cursor)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<SearchMusicResponse, SearchMusicPage>() {
                    @Override
                    public SearchMusicPage apply(SearchMusicResponse searchMusicResponse) throws Exception {
                        return searchMusicResponse.data;
                    }
                })
                .map(new Function<SearchMusicPage, SearchMusicListEvent>() {
                    @Override
                    public SearchMusicListEvent apply(SearchMusicPage musicPage) throws Exception {
                        // keyCursor and mSearchKey change only when a response is mapped, inside
                        // the stream, so a failed request leaves the previous paging state in
                        // place.
                        keyCursor = new Pair<>(key, musicPage.getCursor());
                        mSearchKey = key;
                        List<MusicStoreInfoData> musicList = new ArrayList<>();
                        List<SearchMusic> musicViews = musicPage.getList();
                        for (SearchMusic searchMusic : musicViews) {
                            // Null entries and entries without an object or a track view are
                            // skipped, so the posted list may be shorter than the page.
                            if (null == searchMusic) {
                                continue;
                            }
                            MusicTypeListDataResult.MusicInfoView result = searchMusic.getObj();
                            if (result != null &&
                                    result.biuMusicView != null) {
                                result.biuMusicView.isCollected = result.isCollection ? 1 : 0;
                                musicList.add(result.biuMusicView);
                            }
                        }
                        return new SearchMusicListEvent(
                                TextUtils.isEmpty(cursor),
                                !musicPage.isEnd(), musicList);
                    }
                })
                .subscribe(new Consumer<SearchMusicListEvent>() {
                    @Override
                    public void accept(SearchMusicListEvent pageEvent) throws Exception {
                        if (pageEvent != null) {
                            Axis.Companion.getService(IMusicStoreCore.class).updateMusicInfoState(pageEvent.getMusicList());
                            SlyBridge.Companion.post(pageEvent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KeywordEvent keywordEvent = new KeywordEvent(throwable.getMessage());
                        SlyBridge.Companion.post(keywordEvent);
                    }
                });
    }

    /**
     * With isPlay false the path is ignored: a release is posted to the player thread and
     * playerState is set to 2 at once on the caller's thread; the posted release sets it to 0 when
     * it runs. With isPlay true an empty path returns at once.
     */
    @Override
    public void playMusic(String filePath, boolean isPlay) {
        boolean exist = false;
        if (isPlay) {
            if (StringUtils.isNullOrEmpty(filePath)) {
                return;
            }
            // A path without a URI scheme is taken as a local file and must exist, or the call
            // returns; a path with a scheme such as http skips the check. exist is true only for
            // an existing local file, which selects the synchronous prepare: "/sdcard/a.mp3"
            // present gives true, an http URL gives false.
            Uri uri = Uri.parse(filePath);
            String scheme = uri.getScheme();
            exist = scheme == null && YYFileUtils.isFileExisted(filePath);
            if (scheme == null && !YYFileUtils.isFileExisted(filePath)) {
                return;
            }
        }
        try {
            MLog.debug(TAG, String.format(" isPlay = %s, path = %s, mPlayer = %s",
                    isPlay, filePath, mediaPlayer));
            if (isPlay) {
                final String path = filePath;
                final boolean existB = exist;
                // Copied into final locals because the Runnable runs later on playerExecutor.
                playerExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        playMusicInternal(path, existB);
                    }
                });
            } else {
                releasePlayState();
                playerState = 2;
            }
        } catch (Throwable e) {
            MLog.error(TAG, "playMusic exception = " + e);
        }
    }

    /**
     * Runs on the player thread, and the listeners are attached once when the player is created.
     * reset is needed before setDataSource because MediaPlayer accepts a new source only in its
     * idle state, and it lets one player be reused across tracks.
     */
    private void playMusicInternal(String path, boolean fileLocal) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
            }
            currentMusicPath = path;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);

            // 本地文件使用同步播放, 这样可以瞬间进入onPrepared回调播放
            if (fileLocal) {
                mediaPlayer.prepare();
            } else {
                mediaPlayer.prepareAsync();
            }
            // State 1 is set when preparation starts, before sound begins; if
            // restorePlayMusic(false) turns it into 3 before preparation ends, onPrepared pauses
            // right after starting.
            playerState = 1;
        } catch (Throwable e) {
            MLog.error(TAG, "playMusic exception = " + e);
        }
    }

    /**
     * Posted to the player thread; with no player, before the first play or after a release, the
     * call does nothing, and the volume is not stored for a newly created player.
     */
    @Override
    public void setVolume(final float v1, final float v2) {
        playerExecutor.post(new Runnable() {
            @Override
            public void run() {
                setVolumeInternal(v1, v2);
            }
        });
    }

    private void setVolumeInternal(float v1, float v2) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(v1, v2);
        }
    }

    /**
     * Stops only when the player is in state 1 and path equals currentMusicPath, so a request for
     * another track, or one arriving while paused (3), leaves playback as it is.
     */
    @Override
    public void stopMuicByPath(String path) {
        if (playerState == 1) {
            if (currentMusicPath.equals(path)) {
                playMusic(false);
            }
        }
    }

    @Override
    public void stopMusic() {
        playMusic(false);
    }

    /**
     * Replays or stops the current path; after a release currentMusicPath is empty, so playing
     * returns without doing anything.
     */
    @Override
    public void playMusic(boolean isPlay) {
        playMusic(currentMusicPath, isPlay);
    }

    /**
     * With a path, a temporary MediaPlayer is prepared synchronously on the caller's thread, so
     * the call blocks until the source is read, and it is released in finally even when prepare
     * fails. With an empty path the shared player's duration is returned. Any failure, or no
     * player, gives 0; values are milliseconds as MediaPlayer reports them.
     */
    @Override
    public int getDuration(String path) {
        try {
            if (!StringUtils.isEmpty(path)) {
                // This local shadows the field, so the shared player is not touched on this
                // branch.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                    return mediaPlayer.getDuration();
                } finally {
                    mediaPlayer.release();
                }
            } else if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
        } catch (Throwable e) {
            MLog.error(TAG, "getDuration exception = " + e);
        }
        return 0;
    }

    /**
     * Reads the shared player's position in milliseconds directly on the caller's thread, not
     * through playerExecutor; 0 when no player exists or the read throws.
     */
    @Override
    public int getCurDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Throwable e) {
            MLog.error(TAG, "getDuration exception = " + e);
        }
        return 0;
    }

    /**
     * The seek itself runs on the player thread; the try only covers posting the task.
     */
    @Override
    public void seekMusic(final int time) {
        try {
            playerExecutor.post(new Runnable() {
                @Override
                public void run() {
                    seekInternal(time);
                }
            });
        } catch (Throwable e) {
            MLog.error(TAG, "getDuration exception = " + e);
        }
    }

    /**
     * Seeking also starts playback, so a paused track resumes after a seek while playerState is
     * left as it was. Negative times and a missing player are ignored.
     */
    private void seekInternal(int time) {
        if (mediaPlayer != null && time >= 0) {
            mediaPlayer.seekTo(time);
            mediaPlayer.start();
        }
    }

    @Override
    public void restorePlayMusic(final boolean play) {
        playerExecutor.post(new Runnable() {
            @Override
            public void run() {
                restorePlayMusicInternal(play);
            }
        });
    }

    /**
     * Resumes or pauses the shared player; only the 3-to-1 and 1-to-3 transitions change
     * playerState, so a pause while in state 2 calls pause but keeps 2. Nothing happens before a
     * player exists.
     */
    private void restorePlayMusicInternal(boolean play) {
        if (mediaPlayer != null) {
            MLog.info(TAG, "restorePlayMusic : " + play);
            if (play) {
                if (playerState == 3) {
                    playerState = 1;
                }
                mediaPlayer.start();
            } else {
                MLog.info(TAG, "restorePlayMusic : " + playerState);
                if (playerState == 1) {
                    playerState = 3;
                }
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Posts the teardown to the player thread and returns at once.
     */
    @Override
    public void releasePlayState() {
        playerExecutor.post(new Runnable() {
            @Override
            public void run() {
                releasePlayerInternal();
            }
        });
    }

    /**
     * stop can throw IllegalStateException when the player was never prepared; it is caught so
     * release and the field resets still run. Afterwards mediaPlayer is null, currentMusicPath is
     * empty and playerState is 0.
     */
    private void releasePlayerInternal() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                MLog.error(TAG, "releasePlayer stop exception = " + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentMusicPath = "";
        playerState = 0;
    }

    /**
     * Keeps a single entry for the given id: an earlier entry with the same id is removed before
     * the new object is added, so the new object lands at the end of the insertion order. Example:
     * [B(2), A(1)] plus a new B(2) becomes [A(1), B(2 new)].
     */
    private synchronized void addToCachedSet(MusicStoreInfoData musicInfo) {
        if (!Validator.isEmptySet(cachedMusicSet)) {
            MusicStoreInfoData temp = null;
            Iterator<MusicStoreInfoData> it = cachedMusicSet.iterator();
            while (it.hasNext()) {
                MusicStoreInfoData next = it.next();
                if (next.id == musicInfo.id) {
                    temp = next;
                    break;
                }
            }
            if (temp != null) {
                cachedMusicSet.remove(temp);
            }
        }
        if (cachedMusicSet != null) {
            cachedMusicSet.add(musicInfo);
        }
    }

    /**
     * Blank URLs are logged and dropped. Otherwise it prepares a local target file, marks the
     * track DOWNLOADING with progress 0, records it in cachedMusicSet and downloads. A beat config
     * URL, when present, is fetched first and the music download follows whether that succeeds or
     * fails, so a beat config failure never stops the track download. isAuto is carried through to
     * the auto-play decision.
     */
    @Override
    public void startDownloadMusic(final MusicStoreInfoData musicInfo, boolean isAuto) {
        if (Validator.isBlank(musicInfo.musicUrl)) {
            MLog.error(TAG, "startDownloadMusic musicInfo.musicUrl is null musicInfo: " + musicInfo);
            return;
        }
        // The file name is the URL's last path segment; a URL with no slash falls back to the
        // track name plus .mp3, and a name without a dot gets .mp3 appended. Example: a URL ending
        // in /songs/abc.mp3 gives abc.mp3, and one ending in /songs/abc also gives abc.mp3.
        String fileName = "";
        if (musicInfo.musicUrl.length() <= 0
                || musicInfo.musicUrl.lastIndexOf("/") == -1) {
            fileName = musicInfo.name + ".mp3";
        } else {
            fileName = musicInfo.musicUrl.substring(musicInfo.musicUrl.lastIndexOf("/") + 1, musicInfo.musicUrl.length());
        }

        fileName = fileName.indexOf(".") == -1 ? fileName.concat(".mp3") : fileName;
        try {
            // When the directory cannot be created the method returns before the state, progress
            // or cached set change.
            musicInfo.musicPath = PathUtils.createMusicFile(
                    "musicstore", fileName);
        } catch (Exception e) {
            MLog.error(TAG, "startDownloadMusic Can't create data dir", e);
            return;
        }
        musicInfo.musicProgress = 0;
        musicInfo.state = IMusicStoreClient.DownLoadState.DOWNLOADING;

        // Added before the download starts, so getCacheMusicInfo, updateMusicInfoState and
        // resetCachedMusicState can see the track while it is in progress.
        addToCachedSet(musicInfo);

        if (!StringUtils.isNullOrEmpty(musicInfo.beatConfigUrl)) {
            startDownloadBeatConfig(musicInfo)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            MLog.info(TAG, "startDownloadBeatConfig %s", aBoolean);
                            downloadMusicFile(musicInfo, isAuto);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.error(TAG, "startDownloadBeatConfig ", throwable);
                            downloadMusicFile(musicInfo, isAuto);
                        }
                    });
        } else {
            downloadMusicFile(musicInfo, isAuto);
        }
    }

    /**
     * Progress and completion are delivered on the main thread. Each progress tick sets
     * DOWNLOADING again, stores the progress and posts a MusicEvent; the FileInfo with mIsDone
     * hands over to onMusicDownloadFinished. On failure the state becomes ERROR and a MusicEvent
     * is posted, while the file on disk is not rewritten.
     */
    private void downloadMusicFile(final MusicStoreInfoData musicInfo, final boolean isAuto) {
        // Kept under its url, so resetCachedMusicState can cancel it.
        RequestManager.instance().getCommonProcessor().add(musicInfo.musicUrl, DownloadMgr.getIns()
                .downloadWithProgress(musicInfo.musicUrl, musicInfo.musicPath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<FileInfo>() {
                            @Override
                            public void accept(FileInfo fileInfo) throws Exception {
                                if (fileInfo.mIsDone) {
                                    MLog.info(TAG, "startDownloadMusic music download success!");
                                    MLog.info(TAG, "startDownloadMusic music download success!");
                                    onMusicDownloadFinished(musicInfo, isAuto);
                                } else {
                                    musicInfo.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
                                    MLog.debug(TAG, "startDownloadMusic progress = %s", fileInfo.mProgress);
                                    musicInfo.musicProgress = fileInfo.mProgress;
                                    SlyBridge.Companion.post(new MusicEvent(musicInfo));
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MLog.error(TAG, "startDownloadMusic onErrorResponse = ", throwable);
                                musicInfo.state = IMusicStoreClient.DownLoadState.ERROR;
                                SlyBridge.Companion.post(new MusicEvent(musicInfo));
                            }
                        }
                ));
    }

    /**
     * Fetches the beat config when its file is missing and a URL exists; otherwise, if a path is
     * set, asks the repository to preload the config from that path. The download result is only
     * logged, and a null track is ignored.
     */
    @Override
    public void checkBeatConfig(MusicStoreInfoData musicInfo) {
        if (musicInfo == null) {
            return;
        }

        if (!FileUtil.isFileExist(musicInfo.beatConfigPath)
                && !tv.athena.util.StringUtils.isNullOrBlank(musicInfo.beatConfigUrl)) {
            startDownloadBeatConfig(musicInfo)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            MLog.info(TAG, "startDownloadBeatConfig %s",
                                    aBoolean);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.error(TAG, "startDownloadBeatConfig ",
                                    throwable);
                        }
                    });
        } else {
            if (!Validator.isBlank(musicInfo.beatConfigPath)) {
                MusicRepository.getInstance().preloadBeatConfig(musicInfo.id, musicInfo.beatConfigPath);
            }
        }
    }

    /**
     * Fails at once with an error Single when the URL is blank or the directory cannot be created.
     * Otherwise it sets beatConfigPath, adds the track to cachedMusicSet and returns a Single
     * whose download is verified against an MD5 by HttpUtils and then parsed through the
     * repository.
     */
    @Override
    public Single<Boolean> startDownloadBeatConfig(final MusicStoreInfoData musicInfo) {
        MLog.info(TAG, "startDownloadBeatConfig " + musicInfo);
        if (tv.athena.util.StringUtils.isNullOrBlank(musicInfo.beatConfigUrl)) {
            return Single.error(new Throwable("musicInfo.beatConfigUrl is %s" + musicInfo.beatConfigUrl));
        }

        // The name comes from the URL's last segment, or the track name plus .rs when the URL has
        // no slash; unlike the music file, no extension is added to a segment without a dot.
        String fileName = "";
        if (musicInfo.beatConfigUrl.length() <= 0
                || musicInfo.beatConfigUrl.lastIndexOf("/") == -1) {
            fileName = musicInfo.name + ".rs";
        } else {
            fileName = musicInfo.beatConfigUrl.substring(musicInfo.beatConfigUrl.lastIndexOf("/") + 1,
                    musicInfo.beatConfigUrl.length());
        }

        try {
            musicInfo.beatConfigPath = PathUtils.createMusicFile(
                    "beatConfig", fileName);
        } catch (Exception e) {
            MLog.error(TAG, "startDownloadBeatConfig Can't create data dir", e);
            return Single.error(new Throwable("Can't create data dir"));
        }

        // Registered here as well, so a later saveCachedMusic writes the beat config path once the
        // track is finished.
        addToCachedSet(musicInfo);

        // Single.create defers the work, so nothing is downloaded until a caller subscribes;
        // startDownloadMusic and checkBeatConfig both subscribe.
        return Single.create(emitter -> {
            HttpUtils.instance().downloadFileAndVerifyMD5(musicInfo.beatConfigUrl, musicInfo.beatConfigPath, null)
                    .flatMap(new Function<File, ObservableSource<MusicBeatConfig>>() {
                        @Override
                        public ObservableSource<MusicBeatConfig> apply(File file) throws Exception {
                            return MusicRepository.getInstance().getMusicBeatConfigFromDisk(musicInfo.id,
                                    musicInfo.beatConfigPath);
                        }
                    })
                    .subscribe(new Consumer<MusicBeatConfig>() {
                        @Override
                        public void accept(MusicBeatConfig musicBeatConfig) throws Exception {
                            // A null config clears beatConfigPath, and the Single still succeeds
                            // with true.
                            if (musicBeatConfig == null) {
                                musicInfo.beatConfigPath = "";
                            }
                            saveCachedMusic();
                            emitter.onSuccess(true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.error(TAG, throwable);
                            // On failure the path is cleared and the set saved before the error is
                            // passed on, so the saved entry does not point at the failed file.
                            musicInfo.beatConfigPath = "";
                            saveCachedMusic();
                            emitter.onError(throwable);
                        }
                    });
        });
    }

    /**
     * Short form that lets the track auto-play after its download finishes.
     */
    @Override
    public void startDownloadMusic(MusicStoreInfoData musicInfo) {
        startDownloadMusic(musicInfo, true);
    }

    /**
     * Marks the track FINISH and posts it; auto-play needs the flag from
     * setEnableAutoPlayAfterDownloaded, the caller's isCheckAutoPlay and the track's own
     * canAutoPlay. The set is saved last, so the finished track is included in the JSON file.
     */
    private void onMusicDownloadFinished(MusicStoreInfoData musicInfo, boolean isCheckAutoPlay) {
        musicInfo.state = IMusicStoreClient.DownLoadState.FINISH;
        SlyBridge.Companion.post(new MusicEvent(musicInfo));
        if (enableAutoPlayAfterDownloaded && isCheckAutoPlay) {
            if (musicInfo.canAutoPlay()) {
                MLog.info(TAG, "onResponseSuccess music auto play : " + musicInfo.toString());
                autoPlayNext(musicInfo);
            }
        }
        saveCachedMusic();
    }

    /**
     * Works on a snapshot copied under the lock. The track plays at once when it sits last in the
     * snapshot; otherwise the loop walks back from the end and plays it on reaching its own
     * position with a state other than DOWNLOADING. Example: [A, B, C] with B just FINISH gives
     * position 1, not lastPos 2, so the loop skips C and plays B at i = 1. With an empty set both
     * are -1 and the track plays; a track absent from a non-empty set never plays.
     */
    @Override
    public void autoPlayNext(MusicStoreInfoData musicInfo) {
        List<MusicStoreInfoData> temp;
        synchronized (this) {
            temp = new ArrayList<>(cachedMusicSet);
        }
        int position = temp.indexOf(musicInfo);
        int lastPos = temp.size() - 1;
        if (position == lastPos) {
            playDownloadedMusic(musicInfo);
            return;
        }
        MusicStoreInfoData info;
        for (int i = lastPos; i >= 0; i--) {
            info = temp.get(i);
            if (IMusicStoreClient.DownLoadState.DOWNLOADING != info.state && position == i) {
                playDownloadedMusic(musicInfo);
                break;
            }
        }
    }

    /**
     * Marks the track PLAY, posts a stop for the current track and then a play for the downloaded
     * file, copies the play state into the cached entry and posts MusicInfoEvent and
     * FlagEvent(false). The empty path in the first call is ignored because isPlay is false.
     */
    private void playDownloadedMusic(MusicStoreInfoData musicInfo) {

        musicInfo.playState = IMusicStoreClient.PlayState.PLAY;

        // 播放当前音乐
        playMusic("", false);
        playMusic(musicInfo.musicPath, true);

        // 更新缓存信息
        updateCacheMusicInfoPlayState(musicInfo);
        SlyBridge.Companion.post(new MusicInfoEvent(musicInfo));
        SlyBridge.Companion.post(new FlagEvent(false));
    }

    /**
     * Copies local state from the cached entry with the same id into an object fresh from the
     * server. Progress, path, state and play state are copied only when the music MD5 matches, and
     * the beat config path only when its MD5 matches, so a track whose file changed on the server
     * keeps its own fresh state. isSelected is copied whenever the id matches; only the first
     * match is used and null input is ignored.
     */
    @Override
    public synchronized void updateMusicInfoState(MusicStoreInfoData latestData) {
        if (latestData == null) {
            return;
        }
        for (MusicStoreInfoData cache : cachedMusicSet) {
            if (latestData.id == cache.id) {
                if (latestData.musicMd5 != null && latestData.musicMd5.equals(cache.musicMd5)) {
                    latestData.musicProgress = cache.musicProgress;
                    latestData.musicPath = cache.musicPath;
                    latestData.state = cache.state;
                    latestData.playState = cache.playState;
                }
                if (latestData.beatConfigMd5 != null && latestData.beatConfigMd5.equals(cache.beatConfigMd5)) {
                    latestData.beatConfigPath = cache.beatConfigPath;
                }
                latestData.isSelected = cache.isSelected;
                break;
            }
        }
    }

    /**
     * Applies the single-item merge to each element; each call takes the lock separately, so the
     * list is not merged as one atomic step.
     */
    @Override
    public void updateMusicInfoState(List<MusicStoreInfoData> latestDatas) {
        if (latestDatas == null || latestDatas.isEmpty()) {
            MLog.info(TAG, "updateMusicInfoState infoDatas=null");
            return;
        }
        for (MusicStoreInfoData musicInfo : latestDatas) {
            updateMusicInfoState(musicInfo);
        }
    }

    /**
     * The reverse direction: writes progress, state, play state, selection and deletion flags from
     * the given object into the first cached entry with its id. Paths are not copied and nothing
     * is saved to disk.
     */
    @Override
    public synchronized void updateCacheMusicInfoState(MusicStoreInfoData latestData) {
        for (MusicStoreInfoData data : cachedMusicSet) {
            if (latestData.id == data.id) {
                data.musicProgress = latestData.musicProgress;
                data.state = latestData.state;
                data.playState = latestData.playState;
                data.isSelected = latestData.isSelected;
                data.isDeleted = latestData.isDeleted;
                break;
            }
        }
    }

    /**
     * Looks up by URL rather than id and returns the first match in insertion order; a null or
     * empty URL gives null.
     */
    @Override
    public synchronized MusicStoreInfoData getCacheMusicInfo(String musicUrl) {
        if (!StringUtils.isNullOrEmpty(musicUrl)) {
            for (MusicStoreInfoData data : cachedMusicSet) {
                if (musicUrl.equals(data.musicUrl)) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * True only when the cached entry for the URL is FINISH and its file still exists. On success
     * the cached path, FINISH and progress 100 are written into the given object, so a server
     * object can be shown as downloaded.
     */
    @Override
    public boolean musicIsCacheCompleted(MusicStoreInfoData musicInfo) {
        if (musicInfo == null
                || StringUtils.isEmpty(musicInfo.musicUrl)) {
            MLog.warn(TAG, "musicIsCacheCompleted error : " + musicInfo);
            return false;
        }
        MusicStoreInfoData data = getCacheMusicInfo(musicInfo.musicUrl);
        if (data != null
                && data.state == IMusicStoreClient.DownLoadState.FINISH
                && YYFileUtils.isFileExisted(data.musicPath)) {
            musicInfo.musicPath = data.musicPath;
            musicInfo.state = IMusicStoreClient.DownLoadState.FINISH;
            musicInfo.musicProgress = 100;
            return true;
        }
        return false;
    }

    /**
     * Unlike updateCacheMusicInfoState, this goes through the whole set and copies only playState,
     * into every entry with the same id.
     */
    @Override
    public synchronized void updateCacheMusicInfoPlayState(MusicStoreInfoData selectData) {
        for (MusicStoreInfoData data : cachedMusicSet) {
            if (selectData != null && selectData.id == data.id) {
                data.playState = selectData.playState;
            }
        }
    }

    /**
     * Gives the selected track's play state to local entries with its id and resets every other
     * local entry to NORMAL, so only that id can keep a non-NORMAL state; null input resets all.
     */
    @Override
    public void updateLocalMusicInfoPlayState(MusicStoreInfoData selectData) {
        for (MusicStoreInfoData data : mLocalMusicList) {
            if (selectData != null && selectData.id == data.id) {
                data.playState = selectData.playState;
            } else {
                data.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }
    }

    /**
     * Writes only FINISH entries, in insertion order, as a JSON list to the LocalMusicPaths file
     * through an asynchronous file request whose outcome is only logged. When no entry is finished
     * nothing is written and the file keeps its previous contents; entries in other states are
     * never persisted.
     */
    @Override
    public synchronized void saveCachedMusic() {
        List<MusicStoreInfoData> cachedMusicList = null;
        if (!Validator.isEmptySet(cachedMusicSet)) {
            cachedMusicList = new ArrayList<MusicStoreInfoData>();
            for (MusicStoreInfoData musicInfo : cachedMusicSet) {
                if (IMusicStoreClient.DownLoadState.FINISH == musicInfo.state) {
                    cachedMusicList.add(musicInfo);
                }
            }
        }

        if (Validator.isEmptyCollection(cachedMusicList)) {
            return;
        }

        try {
            FileRequest<FilePutResult> fileRequest = new FilePutRequest(RuntimeInfo.getAppContext(),
                    cachedMusicParam, JsonParser.toJson(cachedMusicList).getBytes());
            fileRequest.setSuccessListener(
                    new FileResponseListener<FilePutResult>() {
                        @Override
                        public void onResponse(FilePutResult putResult) {
                            MLog.info(TAG, "saveCachedMusic File data put %s", putResult);
                        }
                    });
            fileRequest.setErrorListener(
                    new FileResponseErrorListener() {
                        @Override
                        public void onErrorResponse(FileRequestException ee) {
                            MLog.error(TAG, "saveCachedMusic File data put error." + ee);
                        }
                    });
            FileRequestManager.instance().submitFileRequest(fileRequest);
        } catch (Throwable e) {
            MLog.error(TAG, "saveCachedMusic exception=" + e);
        }
    }


    /**
     * Adds or replaces by id and then saves; the track reaches disk only if its state is FINISH.
     */
    @Override
    public void addCachedMusic(MusicStoreInfoData music) {
        addToCachedSet(music);
        saveCachedMusic();
    }

    /**
     * Reads the LocalMusicPaths file, parses it off the callback thread and adds back only entries
     * whose music file still exists. The menu and home caches are requested right after, whether
     * or not this read succeeds. Both reads are asynchronous, so the set and lists fill in some
     * time after the call returns.
     */
    @Override
    public void getCachedMusic() {
        try {
            FileRequest<byte[]> fileDataRequest = new FileGetRequest(RuntimeInfo.getAppContext(), cachedMusicParam);
            fileDataRequest.setSuccessListener(
                    new FileResponseListener<byte[]>() {
                        @Override
                        public void onResponse(final byte[] data) {
                            MLog.debug(TAG, "getCachedMusic get %s", new String(data));
                            YYTaskExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        List<MusicStoreInfoData> cacheList = JsonParser.parseJsonList(
                                                new String(data), MusicStoreInfoData.class);
                                        synchronized (MusicStoreCoreImpl.this) {
                                            // Entries are added directly, not through
                                            // addToCachedSet, so no earlier entry with the same id
                                            // is removed first.
                                            for (MusicStoreInfoData cacheData : cacheList) {
                                                if (FileUtil.isFileExist(cacheData.musicPath)) {
                                                    cachedMusicSet.add(cacheData);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        MLog.error(TAG, "getCachedMusic JsonParser.parseJsonList Exception e=" + e);
                                    }
                                }
                            });
                        }
                    });
            fileDataRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException fileDataRequestException) {
                    MLog.error(TAG, "getCachedMusic error." + fileDataRequestException);
                }
            });
            FileRequestManager.instance().submitFileRequest(fileDataRequest);
        } catch (Exception e) {
            MLog.error(TAG, "getCachedMusic Exception e=" + e);
        }
        loadCachedNavAndHome();
    }

    /**
     * Resets play state for all local songs and for finished downloads, and turns downloads in
     * progress back to NORMAL while cancelling their requests by URL. Only finished entries are
     * then written to disk, with the same filter as saveCachedMusic; other states such as ERROR
     * are left as they are, and nothing is written when no entry is finished.
     */
    @Override
    public synchronized void resetCachedMusicState() {
        if (!Validator.isEmptyCollection(mLocalMusicList)) {
            for (MusicStoreInfoData data : mLocalMusicList) {
                data.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }
        if (!Validator.isEmptySet(cachedMusicSet)) {
            List<MusicStoreInfoData> cacheList = new ArrayList<MusicStoreInfoData>();
            for (MusicStoreInfoData data : cachedMusicSet) {
                if (IMusicStoreClient.DownLoadState.FINISH == data.state) {
                    data.playState = IMusicStoreClient.PlayState.NORMAL;
                    cacheList.add(data);
                } else if (IMusicStoreClient.DownLoadState.DOWNLOADING == data.state) {
                    data.state = IMusicStoreClient.DownLoadState.NORMAL;
                    RequestManager.instance().getCommonProcessor().cancelAll(data.musicUrl);
                }
            }
            if (Validator.isEmptyCollection(cacheList)) {
                return;
            }
            try {
                FileRequest<FilePutResult> fileRequest = new FilePutRequest(RuntimeInfo.getAppContext(),
                        cachedMusicParam, JsonParser.toJson(cacheList).getBytes());
                fileRequest.setSuccessListener(
                        new FileResponseListener<FilePutResult>() {
                            @Override
                            public void onResponse(FilePutResult putResult) {
                                MLog.info(TAG, "saveCachedMusic File data put %s", putResult);
                            }
                        });
                fileRequest.setErrorListener(
                        new FileResponseErrorListener() {
                            @Override
                            public void onErrorResponse(FileRequestException ee) {
                                MLog.error(TAG, "saveCachedMusic File data put error." + ee);
                            }
                        });
                FileRequestManager.instance().submitFileRequest(fileRequest);
            } catch (Throwable e) {
                MLog.error(TAG, "saveCachedMusic exception=" + e);
            }
        }
    }

    @Override
    public String getMusicStoreSearchKey() {
        return musicStoreSearchKey;
    }

    @Override
    public void setMusicStoreSearchKey(String key) {
        musicStoreSearchKey = key;
    }

    /**
     * Returns a new list of finished tracks, newest first: add(0, ...) reverses insertion order,
     * so [A, B, C] all FINISH gives [C, B, A]. Never returns null; with nothing finished the list
     * is empty.
     */
    @Override
    public synchronized List<MusicStoreInfoData> getCacheMusicList() {
        if (!Validator.isEmptySet(cachedMusicSet)) {
            List<MusicStoreInfoData> musicList = new ArrayList<MusicStoreInfoData>();
            for (MusicStoreInfoData music : cachedMusicSet) {
                if (music.state == IMusicStoreClient.DownLoadState.FINISH) {
                    musicList.add(0, music);
                }
            }
            if (!Validator.isEmptyCollection(musicList)) {
                return musicList;
            }
        }
        return new ArrayList<MusicStoreInfoData>();
    }

    /**
     * Matches by id among finished entries only, so a track still downloading gives null.
     */
    @Override
    public synchronized MusicStoreInfoData getDownloadedMusicInfo(long id) {
        if (!Validator.isEmptySet(cachedMusicSet)) {
            KLog.i("dev", "mcacheMusicelsist=" + cachedMusicSet.size());
            for (MusicStoreInfoData data : cachedMusicSet) {
                if (data.state == IMusicStoreClient.DownLoadState.FINISH
                        && data.id == id) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Linear search of the current local list by MediaStore id; null when absent or the list is
     * empty.
     */
    @Override
    public MusicStoreInfoData getLocalMusicInfo(long id) {
        if (!Validator.isEmptyCollection(mLocalMusicList)) {
            for (MusicStoreInfoData data : mLocalMusicList) {
                if (data.id == id) {
                    return data;
                }
            }
        }
        return null;
    }

    @Override
    public MusicStoreInfoData getUploadedMusicInfo(long id) {
        if (uploadedMusic != null && uploadedMusic.id == id) {
            return uploadedMusic;
        }
        return null;
    }

    @Override
    public void updateCacheUploadedMusic(MusicStoreInfoData musicInfo) {
        uploadedMusic = musicInfo;
    }

    /**
     * Reuses an earlier scan when one exists; see the three-argument form.
     */
    @Override
    public List<MusicStoreInfoData> getLocalMusicList(long startTime, long endTime) {
        return getLocalMusicList(startTime, endTime, false);
    }

    /**
     * Schedules the scan with zero delay and returns mLocalMusicList straight away, so a first
     * call gets the list held before scanning; the scanned list comes in a MusicListEvent. A scan
     * runs when forceRescan is set or the list is empty, otherwise the current list is posted
     * again. Durations and bounds share MediaStore's millisecond unit.
     */
    @Override
    public List<MusicStoreInfoData> getLocalMusicList(final long startTime, final long endTime, final boolean forceRescan) {
        ScheduledTask.getInstance().scheduledDelayed(new java.lang.Runnable() {
            @Override
            public void run() {
                if (forceRescan || mLocalMusicList.size() == 0) {
                    // All external audio rows, sorted by title ascending; that order is kept
                    // inside each initial's group below.
                    Cursor cursor = RuntimeInfo.getAppContext().getContentResolver().query(
                            android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                            null, android.provider.MediaStore.Audio.Media.TITLE + " asc");
                    if (cursor != null) {
                        String phoneModel = android.os.Build.MODEL;
                        MusicStoreInfoData musicData;
                        // Groups tracks by initial character; TreeMap orders groups by char value,
                        // so '&' (0x26) comes before digits (0x30 to 0x39), which come before
                        // lowercase letters.
                        Map<Character, Set<MusicStoreInfoData>> treeMap = new TreeMap<Character, Set<MusicStoreInfoData>>();
                        try {
                        while (cursor.moveToNext()) {
                            musicData = new MusicStoreInfoData();
                            long id = cursor.getLong(cursor
                                    .getColumnIndex(android.provider.MediaStore.Audio.Media._ID));//音乐id
                            String title = cursor.getString(cursor
                                    .getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE));
                            String artist = cursor.getString(cursor
                                    .getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST));//歌手

                            String musicPath = cursor.getString(cursor
                                    .getColumnIndex(android.provider.MediaStore.Audio.Media.DATA));//文件路径
                            long duration = cursor.getLong(cursor
                                    .getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION));//时长
                            int albumId = cursor.getInt(cursor
                                    .getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID));
                            String albumPath = getAlbumArtPath(albumId);

                            //filter music file
                            if (musicPath.contains(PathUtils.getMusicStoreDir())
                                    || duration < Math.abs(startTime + 200)
                                    || duration > Math.abs(endTime + 200)) {
                                MLog.info(TAG, "filter musicPath[" + musicPath + "] musicDuration [" + duration + "]");
                                continue;
                            }

                            int isMusic = cursor.getInt(cursor
                                    .getColumnIndex(android.provider.MediaStore.Audio.Media.IS_MUSIC));

                            musicData.id = id;
                            musicData.name = title;
                            musicData.singer = artist;
                            musicData.musicPath = musicPath;
                            musicData.imgUrl = "file://" + albumPath;//封面
                            musicData.isLocalMusic = 1;
                            musicData.musicDuration = (int) duration;

                            // A row counts when MediaStore flags it as music, or on one specific
                            // device model regardless of the flag; the file must also exist and
                            // pass isSupportedAudioFile's size and extension check.
                            if (isMusic != 0 || "M5 Note".equals(phoneModel)) {
                                if (ShenquUtils.isExistsFile(musicPath) && isSupportedAudioFile(musicPath)) {
                                    Character initial = getInitialChar(musicData.name);
                                    // A new initial gets a LinkedHashSet, so rows keep cursor
                                    // order inside their group.
                                    if (treeMap.get(initial) != null) {
                                        treeMap.get(initial).add(musicData);
                                    } else {
                                        Set<MusicStoreInfoData> temSet = new LinkedHashSet<MusicStoreInfoData>();
                                        temSet.add(musicData);
                                        treeMap.put(initial, temSet);
                                    }
                                }
                            }
                        }
                        } finally {
                            cursor.close();
                        }
                        // Flattens the groups in initial order, keeping title order inside each
                        // group.
                        List<MusicStoreInfoData> sortMusicEntities = new ArrayList<MusicStoreInfoData>();
                        Iterator<Set<MusicStoreInfoData>> iter = treeMap.values().iterator();
                        while (iter.hasNext()) {
                            Iterator<MusicStoreInfoData> setIterator = iter.next().iterator();
                            while (setIterator.hasNext()) {
                                sortMusicEntities.add(setIterator.next());
                            }
                        }
                        // Swaps the reference rather than editing the old list, so callers holding
                        // the earlier list keep it unchanged.
                        mLocalMusicList = sortMusicEntities;

                        SlyBridge.Companion.post(new MusicListEvent(mLocalMusicList));
                    }
                } else {
                    SlyBridge.Companion.post(new MusicListEvent(mLocalMusicList));
                }
            }
        }, 0);
        return mLocalMusicList;
    }

    /**
     * 获取专辑封面的路径
     */
    private String getAlbumArtPath(int albumId) {
        // Queries the album row by id for its album_art column and returns the first row's value,
        // or null when there is no row or column.
        String[] projection = new String[]{"album_art"};
        Cursor cursor = RuntimeInfo.getAppContext().getContentResolver().query(
                Uri.parse("content://media/external/audio/albums/" + Integer.toString(albumId)), projection, null,
                null, null);
        String albumArt = null;
        if (cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
            cursor.moveToNext();
            albumArt = cursor.getString(0);
        }
        cursor.close();
        return albumArt;
    }

    private char getInitialChar(String str) {
        if (TextUtils.isEmpty(str)) {
            return '&';
        }
        String string = str.substring(0, 1);
        if (string.matches("[\\u4e00-\\u9fa5]+")) {
            return getPinyinInitial(string).charAt(0);
        } else if (Character.isLetter(string.charAt(0))) {
            return Character.toLowerCase(string.charAt(0));
        } else if (Character.isDigit(string.charAt(0))) {
            return string.charAt(0);
        } else {
            return '&';
        }
    }

    /**
     * Returns the whole pinyin string from PinyinUtils; getInitialChar keeps only its first char.
     */
    private String getPinyinInitial(String string) {
        return PinyinUtils.toPinyin(string);
    }

    /**
     * Read by onMusicDownloadFinished together with each caller's isAuto flag.
     */
    @Override
    public void setEnableAutoPlayAfterDownloaded(boolean enable) {
        MLog.info(TAG, "setEnableAutoPlayAfterDownloaded: %b", enable);
        this.enableAutoPlayAfterDownloaded = enable;
    }

    final static String TAG = "MusicStoreCoreImpl";

    /**
     * Starts playback once the source is ready. If a pause moved playerState to 3 while preparing,
     * it pauses at once and posts nothing; otherwise it posts MusicPreparedEvent and
     * IndexEvent(3). The check uses the field, not the argument, so nothing happens after a
     * release has set it to null.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (this.mediaPlayer != null) {
            MLog.info(TAG, "onPrepared : " + playerState + ",pauseMusic : ");
            this.mediaPlayer.start();
            if (playerState == 3) {
                MLog.warn(TAG, "playState == PAUSE_STATE pause music.");
                this.mediaPlayer.pause();
                playerState = 3;
                return;
            }
            SlyBridge.Companion.post(new MusicPreparedEvent());
            SlyBridge.Companion.post(new IndexEvent(3));
        }
    }

    /**
     * Loops the track: while the state is 1, completion restarts the same path through playMusic,
     * which re-checks a local file's existence and prepares again.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (playerState == 1) {
            playMusic(currentMusicPath, true);
        }
    }

    @Override
    public void setUseStoreMusicState(boolean useStore) {
        useStoreMusic = useStore;
    }

    @Override
    public boolean isUseStoreMusic() {
        return useStoreMusic;
    }

    /**
     * Moves the given tracks to the front: equal entries already present are removed, then the
     * list is inserted at index 0 in its own order. Example: [X, Y, Z] plus [Z, W] becomes [Z, W,
     * X, Y]. A forced rescan replaces the list and drops them.
     */
    @Override
    public void addUserTalkSongMusicToList(List<MusicStoreInfoData> list) {

        for (MusicStoreInfoData data : list) {
            if (mLocalMusicList.contains(data)) {
                mLocalMusicList.remove(data);
            }
        }
        mLocalMusicList.addAll(0, list);
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so OnCompletion is not called
     * afterwards and onCompletion does not restart the track. IndexEvent(4) is posted and
     * playerState is left unchanged.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        MLog.error(TAG, "play music path : " + currentMusicPath + ", error what : " + what + ", extra : " + extra);
        SlyBridge.Companion.post(new IndexEvent(4));
        return true;
    }

    @Override
    public void setNeedRealClip(boolean needRealClip) {
        this.needRealClip = needRealClip;
    }

    @Override
    public boolean isNeedRealClip() {
        return needRealClip;
    }

    /**
     * Returns the live list, not a copy; requestNavDataNew and the cache loader replace it.
     */
    @Override
    public List<MusicStoreNavInfo> getCacheNavReqData() {
        return navInfoList;
    }

    /**
     * Returns the live list, whose contents change in place when setHomeMusicList runs.
     */
    @Override
    public List<MusicStoreInfoData> getCacheHomeMusicReqData() {
        return homeMusicList;
    }

    /**
     * Writes the current menu list as JSON to the navInfoCache file; a null or empty list writes
     * nothing, so an earlier file stays.
     */
    private void saveNavInfoCache() {
        if (navInfoList != null && navInfoList.size() > 0) {
            try {
                FileRequest<FilePutResult> fileRequest = new FilePutRequest(RuntimeInfo.getAppContext(),
                        navInfoCacheParam, JsonParser.toJson(navInfoList).getBytes());
                fileRequest.setSuccessListener(
                        new FileResponseListener<FilePutResult>() {
                            @Override
                            public void onResponse(FilePutResult putResult) {
                                MLog.info(TAG, "saveCachedNavreque File data save success");
                            }
                        });
                fileRequest.setErrorListener(
                        new FileResponseErrorListener() {
                            @Override
                            public void onErrorResponse(FileRequestException ee) {
                                MLog.error(TAG, "saveCachedNavreque File data put error." + ee);
                            }
                        });
                FileRequestManager.instance().submitFileRequest(fileRequest);
            } catch (Throwable e) {
                MLog.error(TAG, "saveCachedNavreque exception=" + e);
            }
        }

    }

    /**
     * Same as saveNavInfoCache for the home list and the homeMusicInfosCache file.
     */
    private void saveHomeMusicCache() {
        if (homeMusicList != null && homeMusicList.size() > 0) {

            try {
                FileRequest<FilePutResult> fileRequest = new FilePutRequest(RuntimeInfo.getAppContext(),
                        homeMusicCacheParam, JsonParser.toJson(homeMusicList).getBytes());
                fileRequest.setSuccessListener(
                        new FileResponseListener<FilePutResult>() {
                            @Override
                            public void onResponse(FilePutResult putResult) {
                                MLog.info(TAG, "saveCachedMusicHomeReq File data save success ");
                            }
                        });
                fileRequest.setErrorListener(
                        new FileResponseErrorListener() {
                            @Override
                            public void onErrorResponse(FileRequestException ee) {
                                MLog.error(TAG, "saveCachedMusicHomeReq File data put error." + ee);
                            }
                        });
                FileRequestManager.instance().submitFileRequest(fileRequest);
            } catch (Throwable e) {
                MLog.error(TAG, "saveCachedMusicHomeReq exception=" + e);
            }
        }

    }

    /**
     * 判断是否需要进行离线数据的读取
     */
    @Override
    public boolean hasCacheReqData() {
        // Both lists must have entries as judged by StringUtils.empty; one filled list alone gives
        // false.
        return !tv.athena.util.StringUtils.empty(navInfoList) && !tv.athena.util.StringUtils.empty(homeMusicList);
    }

    /**
     * Saves both lists; each save is skipped on its own when its list is empty.
     */
    @Override
    public void savaCacheMusicAndNavReqData() {
        saveNavInfoCache();
        saveHomeMusicCache();
    }

    /**
     * The two files are read independently. Each list is replaced only after a successful parse,
     * and a null parse leaves it unchanged.
     */
    private void loadCachedNavAndHome() {
        try {
            KLog.i(TAG, " path=" + navInfoCacheParam.getDataDir());
            FileRequest<byte[]> fileDataRequest = new FileGetRequest(RuntimeInfo.getAppContext(), navInfoCacheParam);
            fileDataRequest.setSuccessListener(
                    new FileResponseListener<byte[]>() {
                        @Override
                        public void onResponse(final byte[] data) {
                            MLog.debug(TAG, "getCachedNavData get success");
                            // Parsing is handed to YYTaskExecutor, so the JSON work runs away from
                            // the file callback's thread.
                            YYTaskExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        List<MusicStoreNavInfo> cacheList = JsonParser.parseJsonList(
                                                new String(data), MusicStoreNavInfo.class);
                                        if (cacheList == null) {
                                            return;
                                        }
                                        // Replaces the reference, as requestNavDataNew does: the
                                        // main thread may be going through the old list.
                                        navInfoList = cacheList;
                                    } catch (Exception e) {
                                        MLog.error(TAG, "getCachedNavData JsonParser.parseJsonList Exception e=" + e);
                                    }
                                }
                            });
                        }
                    });
            fileDataRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException fileDataRequestException) {
                    MLog.error(TAG, "getCachedNavData error." + fileDataRequestException);
                }
            });
            FileRequestManager.instance().submitFileRequest(fileDataRequest);
        } catch (Exception e) {
            MLog.error(TAG, "getCachedMusic Exception e=" + e);
        }
        try {
            FileRequest<byte[]> fileDataRequest = new FileGetRequest(RuntimeInfo.getAppContext(), homeMusicCacheParam);
            fileDataRequest.setSuccessListener(
                    new FileResponseListener<byte[]>() {
                        @Override
                        public void onResponse(final byte[] data) {
                            MLog.debug(TAG, "getCachedHomeDataReq get success");
                            YYTaskExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        List<MusicStoreInfoData> cacheList = JsonParser.parseJsonList(
                                                new String(data), MusicStoreInfoData.class);
                                        if (cacheList == null) {
                                            return;
                                        }
                                        // Replaced by reference like navInfoList, so a list handed
                                        // out earlier keeps its old contents and setHomeMusicList
                                        // then fills the new object.
                                        homeMusicList = cacheList;
                                    } catch (Exception e) {
                                        MLog.error(TAG, "getCachedHomeDataReq JsonParser.parseJsonList Exception e=" + e);
                                    }
                                }
                            });
                        }
                    });
            fileDataRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException fileDataRequestException) {
                    MLog.error(TAG, "getCachedHomeDataReq error." + fileDataRequestException);
                }
            });
            FileRequestManager.instance().submitFileRequest(fileDataRequest);
        } catch (Exception e) {
            MLog.error(TAG, "getCachedHomeDataReq Exception e=" + e);
        }
    }
}
