/*
 * Exposes the music endpoints as a process-wide singleton and loads beat configurations from local
 * JSON files into a one-entry memory cache. Network methods forward to the MusicApi proxy in api,
 * filling in fixed page sizes and blank signs where the caller gives none. getMusicBeatConfig
 * answers from the cache or falls back to getMusicBeatConfigFromDisk, whose readBeatConfig runs on
 * an IO thread, stores the parsed result and emits it on the main thread. The instance lock guards
 * the cache.
 */
package com.template.list.music.repo;

import android.util.LongSparseArray;

import com.google.gson.JsonObject;
import com.template.list.music.data.MusicInfoDataResult;
import com.template.list.music.data.MusicNavDataResult;
import com.template.list.music.data.MusicTypeListDataResult;
import com.template.util.FileUtil;
import com.template.util.JsonParser;
import com.template.util.Singleton;
import com.template.util.StringUtils;
import com.template.util.YYFileUtils;
import com.template.util.http.HttpResult;
import com.template.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.util.List;

public class MusicRepository extends BaseRepository<MusicApi> {

    private static Singleton<MusicRepository> sInstance = new Singleton<MusicRepository>() {
        @Override
        protected MusicRepository newInstance() {
            return new MusicRepository();
        }
    };

    public static MusicRepository getInstance() {
        return sInstance.get();
    }

    @Override
    protected Class<MusicApi> getType() {
        return MusicApi.class;
    }

    /**
     * Holds at most one entry, since every successful disk load clears it before storing; loading
     * id 5 then id 7 leaves only 7, so a later lookup for 5 goes back to disk.
     */
    private LongSparseArray<MusicBeatConfig> beatConfigCache = new LongSparseArray<>();

    public Observable<MusicBeatConfig> getMusicBeatConfigFromDisk(final long musicId, final String path) {
        MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk musicId %s, path %s", musicId, path);
        // The file is read only once something subscribes; any exception thrown while reading or
        // parsing is caught by Observable.create and delivered as onError.
        return Observable.<MusicBeatConfig>create((emitter) -> readBeatConfig(path, musicId, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void readBeatConfig(String path, long musicId, ObservableEmitter emitter) throws Exception {
        // A null or empty path, or a file that doesn't exist, ends the stream with
        // FileNotFoundException instead of a value.
        if (!StringUtils.isNullOrEmpty(path) && FileUtil.isFileExist(path)) {
            long start = System.currentTimeMillis();
            String json = YYFileUtils.readJsonData(path);
            MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk read File cost %s, path %s", System.currentTimeMillis() - start, path);

            long s1 = System.currentTimeMillis();
            JsonObject parseJson = new com.google.gson.JsonParser().parse(json).getAsJsonObject();
            List<BeatInfo> beatList = JsonParser.parseJsonList(parseJson.get("beatList"), BeatInfo.class);
            List<PcmInfo> pcmList = JsonParser.parseJsonList(parseJson.get("pcmList"), PcmInfo.class);
            MusicBeatConfig config = new MusicBeatConfig(beatList, pcmList);

            MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk cost %s, path %s", System.currentTimeMillis() - s1, path);
            synchronized (this) {
                beatConfigCache.clear();
                beatConfigCache.put(musicId, config);
            }
            emitter.onNext(config);
            emitter.onComplete();
        } else {
            emitter.onError(new FileNotFoundException("File not found: " + path));
        }
    }


    /**
     * The lock covers only the cache lookup; on a miss the returned Observable does the disk read
     * later, so two quick calls for the same id can both read the file. A cache hit is delivered
     * on the main thread, just like a disk load.
     */
    public synchronized Observable<MusicBeatConfig> getMusicBeatConfig(final long musicId, final String path) {
        MusicBeatConfig cached = beatConfigCache.get(musicId);
        if (cached != null) {
            return Observable.just(cached).observeOn(AndroidSchedulers.mainThread());
        }
        return getMusicBeatConfigFromDisk(musicId, path);
    }

    public synchronized MusicBeatConfig getCachedBeatConfig(long musicId) {
        return beatConfigCache.get(musicId);
    }


    /**
     * Subscribes for its side effect of filling the cache, logging success or failure; the
     * subscription isn't kept, so it can't be cancelled.
     */
    public void preloadBeatConfig(final long musicId, final String configPath) {
        getMusicBeatConfig(musicId, configPath)
                .subscribe(config -> logParsed(musicId, configPath, config), e -> logError(e));
    }

    private static void logParsed(long musicId, String configPath, MusicBeatConfig config) throws Exception {
        MLog.info("MusicDataRepository", "parseMusicBeatConfigToCache musicId %s, path %s success", musicId, configPath);
    }

    private static void logError(Throwable e) throws Exception {
        MLog.error("MusicDataRepository", e);
    }

    // 获取音乐库导航条
    public Observable<MusicNavDataResult> listMusicMenus() {
        return api.listMusicMenus();
    }

    // 音乐列表
    public Observable<MusicTypeListDataResult> getMusicListByClassify(int navId, String cursor, String sign) {
        return api.getMusicByClassifyId(navId, cursor, 20, sign);
    }

    // 收藏列表
    public Observable<MusicTypeListDataResult> getCollectMusicList(String cursor, String sign, int count) {
        return api.getCollectMusicByUid(cursor, sign, count);
    }
    // 搜索
    public Observable<SearchMusicResponse> searchMusic(String keyword, String searchId) {
        // Searches all result types, passing searchId as the paging cursor with a fixed page size
        // of 20 and an empty sign.
        return api.searchMusic(keyword, "all", searchId, 20, "");
    }

    // 根据id获取音乐
    public Observable<MusicInfoDataResult> getMusicById(long id) {
        return api.getMusicById(id);
    }

    //收藏
    public Observable<HttpResult<CollectResult>> collectMusic(long musicId, int action) {
        return api.collectAction(musicId, action, "");
    }
}
