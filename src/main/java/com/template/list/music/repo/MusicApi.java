/*
 * Declares the music catalogue, favourites and search endpoints as Retrofit GET calls, each
 * returning an RxJava Observable that performs the request when subscribed. Every argument travels
 * as a URL query parameter, and paged lists take a cursor string plus a count, with a sign value
 * sent alongside.
 */
package com.template.list.music.repo;

import com.template.list.music.data.MusicInfoDataResult;
import com.template.list.music.data.MusicNavDataResult;
import com.template.list.music.data.MusicTypeListDataResult;
import com.template.util.http.HttpResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Paths start with a slash, so Retrofit resolves them against the host root and drops any path
 * segment in the base URL. A base URL change can therefore only move the host, not prefix the
 * routes. The Java parameter order does not always follow the other methods, e.g.
 * getCollectMusicByUid takes cursor, sign, then count.
 */
public interface MusicApi {

    // 获取音乐分类
    @GET("/biugo-music/music/listMusicMenus")
    Observable<MusicNavDataResult> listMusicMenus();

    // 根据id获取音乐
    @GET("/biugo-music/music/getMusicViewById")
    Observable<MusicInfoDataResult> getMusicById(@Query("musicId") long id);

    // 音乐列表
    @GET("/biugo-music/music/getMusicByClassifyId")
    Observable<MusicTypeListDataResult> getMusicByClassifyId(@Query("classifyId") int navId,
                                                          @Query("nextCursor") String nextCursor,
                                                          @Query("count") int count,
                                                          @Query("sign") String sign);

    //收藏
    @GET("/biugo-music/collect/collectAction")
    Observable<HttpResult<CollectResult>> collectAction(@Query("musicId") long musicId,
                                                     @Query("action") int action,
                                                     @Query("sign") String wmsign);

    // 搜索
    @GET("/biugo-search/searchMusic")
    Observable<SearchMusicResponse> searchMusic(@Query("text") String text,
                                             @Query("type") String type,
                                             @Query("cursor") String cursor,
                                             @Query("count") int count,
                                             @Query("sign") String sign);

    //获取用户收藏列表
    @GET("/biugo-music/collect/getCollectMusicByUid")
    Observable<MusicTypeListDataResult> getCollectMusicByUid(@Query("nextCursor") String nextCursor,
                                                          @Query("sign") String sign,
                                                          @Query("count") int count);
}
