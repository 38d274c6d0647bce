/*
 * Keeps a paged, cursor-driven cache of the user's collected music and lets the user collect or
 * uncollect a track. loadFavoriteList clears the cursor after markForceRefresh. fetchFavoriteList
 * then asks MusicRepository for 20 items on the io scheduler, publishes each page to listState on
 * the main thread and advances nextCursor. collectMusic sends the toggle, updates the local cache
 * through updateCollectState and posts a MusicCollectEvent through SlyBridge. Every Rx
 * subscription is added to one CompositeDisposable, which onCleared disposes along with
 * unsubscribing from SlyBridge.
 */
package com.template.list.music.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.text.TextUtils
import com.template.list.R
import com.template.list.music.repo.MusicRepository
import com.template.list.music.repo.MusicStoreInfoData
import tv.athena.util.toast.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.core.module.SlyBridge
import tv.athena.klog.api.KLog
import tv.athena.annotation.RuntimeMethod

class MusicCollectionViewModel(): ViewModel(){

    companion object {
        private const val TAG = "MusicCollectionViewModel"
    }

    /**
     * Identity string compared with MusicCollectEvent.context, so events carrying this value are
     * ignored in onMusicCollectionEvent.
     */
    private val tag = this.toString()
    private var requesting = false //是否在请求分页数据中
    private var forceRefresh = false //是否强制刷新
    private val disposables = CompositeDisposable()

    val listState = MutableLiveData<CollectMusicPage>() //音乐列表加载状态
    val error = MutableLiveData<Throwable>() //加载数据失败
    private val refreshState = MutableLiveData<Boolean>() //刷新状态
    val removedMusicId = MutableLiveData<Long>() //已删除的音乐ID
    private val musicList = mutableListOf<MusicStoreInfoData>() //音乐数据缓存
    private var nextCursor = String.empty() //下一个分页的关标
    private var hasMore = true

    init {
        SlyBridge.subscribe(this)
    }
    fun hasMore() = hasMore

    /**
     * 标志强制刷新数据
     */
    fun markForceRefresh(){
        forceRefresh = true
    }

    @SuppressLint("CheckResult")
    fun collectMusic(musicId: Long, isCollect: Boolean){
        KLog.i(TAG, "collect musicId:%d isCollect:%b", musicId, isCollect)
        // The repository takes the flag as an int: 1 collects and 0 uncollects.
        MusicRepository.getInstance().collectMusic(musicId, if(isCollect) 1 else 0)
            .map { it.data }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                disposables.add(it)
            }
            .subscribe({
                updateCollectState(musicId, isCollect)
                SlyBridge.post(MusicCollectEvent(musicId, isCollect))
                KLog.i(TAG, "collect music action:%b id:%d", it.action, it.musicId)
                notifyCollectResult(isCollect, true)
            }, {
                KLog.e(TAG, "collect ", it)
                notifyCollectResult(isCollect, false)
            })
    }

    //显示收藏状态
    private fun notifyCollectResult(isCollect: Boolean, success: Boolean) {
        if (isCollect) {
            ToastUtils.showToast(if (success) R.string.favor_music_success else R.string.favor_music_failed)
        } else {
            ToastUtils.showToast(if (success) R.string.unfavor_music_success else R.string.unfavor_music_failed)
        }
    }
    fun loadFavoriteList(){
        // An empty cursor makes the next fetch load the first page, which replaces the cache on
        // success.
        if(forceRefresh){
            forceRefresh = false
            nextCursor = String.empty()
        }
        fetchFavoriteList()
    }

    @SuppressLint("CheckResult")
    private fun fetchFavoriteList() {

        // Overlapping calls are dropped; doFinally resets the flag after success or error, so a
        // failed page can be requested again.
        if(requesting){
            KLog.i(TAG, "getFavoriteListRemote is requesting")
            return
        }
        requesting = true
        MusicRepository.getInstance().getCollectMusicList(nextCursor, "", 20)
            .map { it.data }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                disposables.add(it)
            }
            .doFinally{
                requesting = false
                KLog.i(TAG, "getFavoriteListRemote end")
            }
            .subscribe({
                // This is checked before nextCursor is advanced below, so a page fetched with an
                // empty cursor clears the cache and is reported to listState as the first page.
                if(TextUtils.isEmpty(nextCursor)){ //第一页
                    musicList.clear()
                    hasMore = false
                }

                musicList.addAll(it.musicList)
                hasMore = !it.isEnd
                listState.value = CollectMusicPage(
                    TextUtils.isEmpty(nextCursor),
                    !it.isEnd,
                    it.musicList
                )
                nextCursor = it.nextCursor
                KLog.i(TAG, "getFavoriteList size:%s", it.musicInfoViews)
            }, {
                error.value = it
                KLog.e(TAG, "getFavoriteList", it)
            })
    }

    private fun updateCollectState(musicId: Long, isCollect: Boolean) {
        // The track is removed from the cache in both directions; a newly collected track is not
        // inserted, and refreshState is set to true instead.
        val index = musicList.indexOfFirst { it.id == musicId }
        if(index != -1){
            musicList.removeAt(index)
        }
        if(isCollect){//收藏
            hasMore = true
            refreshState.value = hasMore
        }else{//取消
            removedMusicId.value = musicId
        }
    }

    @RuntimeMethod
    fun onMusicCollectionEvent(event: MusicCollectEvent){
        KLog.i(TAG, "onMusicCollectionEvent ")
        // Events whose context equals this instance's tag are skipped.
        if(event.context == tag) return
        updateCollectState(event.musicId, event.isCollect)
    }

    fun String.Companion.empty(): String = ""

    /**
     * Unsubscribing and disposing here stop pending requests from delivering results to this view
     * model after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        SlyBridge.unsubscribe(this)
        disposables.dispose()
    }
}
