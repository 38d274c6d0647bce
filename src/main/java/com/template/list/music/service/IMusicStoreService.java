/*
 * Declares the music store's public entry points: starting the store screen, fetching menus, lists
 * and single tracks, toggling favourites and creating the clip dialog. MusicStoreApiService
 * implements it and forwards the data calls to MusicRepository.
 */
package com.template.list.music.service;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.template.list.music.data.MusicActionListener;
import com.template.list.music.data.MusicInfoDataResult;
import com.template.list.music.data.MusicNavDataResult;
import com.template.list.music.data.MusicStoreErrorListener;
import com.template.list.music.data.MusicStoreLoadListener;
import com.template.list.music.data.MusicTypeListDataResult;
import com.template.list.music.repo.CollectResult;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.util.http.HttpResult;

import io.reactivex.Observable;

@Keep
public interface IMusicStoreService {

    /**
     * In MusicStoreApiService, ctx must be an Activity to receive the result; a recordDuration of
     * zero or less and a negative defaultNavigateId are left out of the launch intent.
     */
    public abstract void toMusicStoreActivityDefault(Context ctx, int reqCode, int recordDuration,
                                                     String fromPath, int defaultNavigateId);

    /**
     * 使用Fragment启动音乐库
     * @param reqCode 启动后回调的请求码
     * @param fromPath 外部传入的参数标识，用于区分从哪个入口打开音乐库
     */
    public abstract void launchMusicStoreActivityByFragment(Fragment fragment, int reqCode, int recordDuration, String fromPath);

    public abstract Observable<MusicNavDataResult> requestMusicNav();



    /**
     * cursor and sign go to the server unchanged; the repository fixes the page size at 20.
     */
    public abstract Observable<MusicTypeListDataResult> requestMusicList(
            final int navId,
            final String cursor,
            final String sign);

    /**
     * In the shown implementation errorListener becomes the position listener, loadListener the
     * dismiss listener, and toCapture the start position.
     */
    public abstract DialogFragment getMusicClipCompoent(MusicStoreInfoData musicData,
                                                        final int maxDuraion, MusicActionListener listener,
                                                        final boolean singleMode, int fromPath,
                                                        MusicStoreErrorListener errorListener,
                                                        int toCapture,
                                                        MusicStoreLoadListener loadListener);
    /**
     * 发起收藏或取消收藏
     */
    Observable<HttpResult<CollectResult>> collectOrNotMusic(Long musicId, int collectOr);

    public abstract Observable<MusicInfoDataResult> requestMusicDataById(long musicId);
}
