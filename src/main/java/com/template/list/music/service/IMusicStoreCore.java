/*
 * Declares the music store service that screens reach through Axis. It covers category and music
 * list requests, paged searches, playback control, music and beat config downloads, and caches of
 * downloaded, local, uploaded and requested music. Most calls return nothing, so their results
 * must reach callers by other means than the return value.
 */
package com.template.list.music.service;

import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.repo.MusicStoreNavInfo;

import java.util.List;

import io.reactivex.Single;

/**
 * The music store's engine: its lists, searches, playback, downloads and caches (one per app,
 * found through Axis).
 */
public interface IMusicStoreCore {

    /**
     * Log tag for the service's implementations and callers.
     */
    String TAG = "IMusicStoreCore";

    /**
     * Returns the categories directly, unlike the music list and search requests below, which
     * return nothing.
     */
    List<MusicStoreNavInfo> requestNavDataNew();

    void requestMusicInfoDataNew(int typeId, String nextId, String musicSearchKey);

    void requestMoreSearchMusic();

    void requestSearchMusicInfoDataNew(String key);

    /**
     * Plays or stops the file at filePath. The overload below takes no path.
     */
    void playMusic(String filePath, boolean isPlay);

    void playMusic(boolean isPlay);

    void setVolume(float v1, float v2);

    void stopMuicByPath(String path);

    void stopMusic();

    int getDuration(String path);

    int getCurDuration();

    void seekMusic(int time);

    void restorePlayMusic(boolean play);

    void releasePlayState();

    void startDownloadMusic(MusicStoreInfoData musicInfo);

    /**
     * The single-argument overload takes no isAuto flag.
     */
    void startDownloadMusic(MusicStoreInfoData musicInfo, boolean isAuto);

    void checkBeatConfig(MusicStoreInfoData musicInfo);

    /**
     * Unlike startDownloadMusic, this reports its outcome to the caller, as a Boolean from the
     * returned Single.
     */
    Single<Boolean> startDownloadBeatConfig(MusicStoreInfoData musicInfo);

    void updateMusicInfoState(MusicStoreInfoData latestData);

    void updateMusicInfoState(List<MusicStoreInfoData> latestDatas);

    void updateCacheMusicInfoState(MusicStoreInfoData latestData);

    /**
     * Finds a cached music by its URL, while the getters further down find music by id.
     */
    MusicStoreInfoData getCacheMusicInfo(String musicUrl);

    boolean musicIsCacheCompleted(MusicStoreInfoData musicInfo);

    void updateCacheMusicInfoPlayState(MusicStoreInfoData selectData);

    void updateLocalMusicInfoPlayState(MusicStoreInfoData selectData);

    void saveCachedMusic();

    void addCachedMusic(MusicStoreInfoData music);

    void getCachedMusic();

    void resetCachedMusicState();

    String getMusicStoreSearchKey();

    void setMusicStoreSearchKey(String key);

    List<MusicStoreInfoData> getCacheMusicList();

    MusicStoreInfoData getDownloadedMusicInfo(long id);

    MusicStoreInfoData getLocalMusicInfo(long id);

    MusicStoreInfoData getUploadedMusicInfo(long id);

    void updateCacheUploadedMusic(MusicStoreInfoData musicInfo);

    List<MusicStoreInfoData> getLocalMusicList(long startTime, long endTime);

    /**
     * Same time window as the overload above, plus a forceRescan flag.
     */
    List<MusicStoreInfoData> getLocalMusicList(long startTime, long endTime, boolean forceRescan);

    void setEnableAutoPlayAfterDownloaded(boolean enable);

    void setUseStoreMusicState(boolean useStore);

    boolean isUseStoreMusic();

    void addUserTalkSongMusicToList(List<MusicStoreInfoData> list);

    void setNeedRealClip(boolean needRealClip);

    boolean isNeedRealClip();

    List<MusicStoreNavInfo> getCacheNavReqData();

    List<MusicStoreInfoData> getCacheHomeMusicReqData();

    boolean hasCacheReqData();

    void savaCacheMusicAndNavReqData();

    void autoPlayNext(MusicStoreInfoData musicInfo);
}
