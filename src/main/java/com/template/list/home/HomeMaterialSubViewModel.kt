/*
 * Pages through a material list for one type, loading each page on the io scheduler and handling
 * results on the main thread. requestMaterialList chooses a source through createMaterialSource,
 * then updates materialListLd, the page counter and the flags the UI observes; refresh resets to
 * page 1 first. The page, type and useCache fields are read when a request is made, so they must
 * be set beforehand. saveToCache is a separate Observable that writes a result through
 * GsonFileCache.
 */
package com.template.list.home

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField
import com.google.gson.JsonParseException
import com.template.list.home.databean.MaterialDataResult
import com.template.list.materialresources.pojo.MaterialData
import com.template.util.http.cache.FetchGsonCachedData
import com.template.util.http.cache.GsonFileCache
import com.template.util.log.MLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import tv.athena.klog.api.KLog

class HomeMaterialSubViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Next page to request; starts at 1 and advances only after a response with code 0.
     */
    var page = 1

    var pageSize = 20
        private set

    val defaultPageSize = 10

    var from = 0

    /**
     * When true, the first page is loaded through FetchGsonCachedData, and errors on it leave the
     * error flags unchanged.
     */
    var useCache = false

    var type: String? = null

    //是否可以拉取下一页
    var canLoadMore = true

    //是否已是最后一页
    var lastPage = false

    /**
     * 当前列表请求，结束或出错后释放
     */
    var mRequestMaterialList: Disposable? = null

    /**
     * Receives each successful page's data, an empty list after a first-page error, or null after
     * a later-page error.
     */
    val materialListLd by lazy {
        MutableLiveData<MaterialData>()
    }

    val firstLoadSuccessOf by lazy {
        ObservableField<Boolean>().apply {
            set(false)
        }
    }

    val firstPageDateExist by lazy {
        ObservableField<Boolean>().apply {
            set(true)
        }
    }

    val firstPageDateError by lazy {
        ObservableField<Boolean>().apply {
            set(false)
        }
    }

    fun refresh() {
        page = 1
        requestMaterialList()
    }

    /**
     * 通过RxJava请求网络数据
     */
    @SuppressLint("CheckResult")
    fun requestMaterialList() {
        // Cancels any request still running, so a response for an older page or type cannot arrive
        // after the new one.
        if (mRequestMaterialList != null && mRequestMaterialList?.isDisposed == false) {
            mRequestMaterialList?.dispose()
        }
        mRequestMaterialList =
            createMaterialSource()
                .subscribeOn(
                    //默认就使用Observable io线程池
                    Schedulers.io()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(
                    {
                        val msg =
                            "getMaterialList success totalCount: ${it.data?.totalCount}, totalPageCount: ${it.data?.totalPageCount}, lisSize: ${it.data?.list?.size}, page: $page, type: $type"
                        KLog.d(TAG, msg)
                        if (it.code == 0) {//成功
                            // This runs on the main thread after observeOn; postValue still
                            // delivers the value on a later main-loop pass, whereas the error
                            // handler uses setValue.
                            materialListLd.postValue(it.data)
                            //首次加载表示
                            if (firstLoadSuccessOf.get() == false) {
                                firstLoadSuccessOf.set(true)
                            }
                            if (page == 1) {
                                val dataSize = it.data?.list?.size ?: 0
                                if (dataSize > 0) {
                                    firstPageDateExist.set(true)
                                } else {
                                    firstPageDateExist.set(false)
                                }
                                if (firstPageDateError.get() == true) {
                                    firstPageDateError.set(false)
                                }
                                canLoadMore = true
                                // Elvis binds tighter than ==, so a missing totalPageCount
                                // compares against 0: page 1 with totalPageCount 1 gives true, and
                                // with 3 gives false.
                                lastPage = page == it.data?.totalPageCount ?: 0
                            } else {//不是首页
                                // Compares page with totalPageCount, or with 0 if it is missing;
                                // for example, page 2 of 5 keeps lastPage false and page 5 of 5
                                // sets it true, while canLoadMore ends false either way.
                                if (page < it.data?.totalPageCount ?: 0) {//不是最后一页
                                    canLoadMore = false
                                    lastPage = false
                                } else {
                                    canLoadMore = false
                                    lastPage = true
                                }
                            }
                            page += 1

                        }
                        // Disposing after the first handled item means no further emissions from
                        // this source are delivered; clearing the field lets the next request
                        // start without disposing anything.
                        mRequestMaterialList?.dispose()
                        mRequestMaterialList = null
                    },
                    { error ->
                        KLog.d(TAG, "getMaterialList error $error, type: ${type}")
                        // A first-page failure still posts an empty list and sets
                        // firstLoadSuccessOf; with useCache, the error and existence flags are
                        // left untouched.
                        if (page == 1) {
                            if (!useCache) {
                                firstPageDateError.set(true)
                                firstPageDateExist.set(true)
                            }
                            val data = MaterialData()
                            data.list = ArrayList()
                            materialListLd.value = data
                            firstLoadSuccessOf.set(true)
                            canLoadMore = true
                        } else if (page > 1) {
                            // A failed later page posts null and stops further paging; page is not
                            // advanced, so a retry asks for the same page.
                            materialListLd.value = null
                            canLoadMore = false
                        }

                        //解决发送错误将不会在调用state
                        mRequestMaterialList?.dispose()
                        mRequestMaterialList = null
                    },
                    {
                        KLog.d(TAG, "getMaterialList complete")
                    },
                    {
                        KLog.v(TAG, "onSubscribe")
                    }
                )
    }

    private fun createMaterialSource(): Observable<MaterialDataResult> {
        // Only page 1 or below goes through the Gson file cache under the key getMaterialListV2;
        // later pages always go to HomeMaterialRepo directly.
        return if (useCache && page <= 1) {//使用缓存并且是首页
            object : FetchGsonCachedData<MaterialDataResult>(
                "getMaterialListV2",
                MaterialDataResult::class.java
            ) {
                override fun loadFromRemote(): Observable<MaterialDataResult> {
                    // type must be non-null before a request, otherwise the !! throws a
                    // NullPointerException.
                    return HomeMaterialRepo.getMaterialList(page = page, pageSize = pageSize, type = type!!)
                }
            }.asObservable()
        } else {
            HomeMaterialRepo.getMaterialList(page = page, pageSize = pageSize, type = type!!)
        }
    }

     /**
      * Returns a cold Observable: nothing is written until it is subscribed, and it emits one
      * Boolean without completing.
      */
     fun saveToCache(
        data: MaterialDataResult,
        mClass: Class<MaterialDataResult>,
        mCacheKey: String
    ): Observable<Boolean> {
        return Observable.create<Boolean> {
            if (!mClass.isInstance(data)) {
                MLog.warn(
                    "FetchGsonCachedData", "%s Type not equal! Except: %s But %s",
                    mCacheKey, mClass, data.javaClass
                )
                it.onNext(false)
                return@create
            }
            try {
                // IO and JSON failures are caught and reported as false; any other exception
                // reaches onError through Observable.create.
                GsonFileCache<MaterialDataResult>(mCacheKey, mClass).saveToCache(data)
                it.onNext(true)
            } catch (e: IOException) {
                MLog.warn("FetchGsonCachedData", "IOExceptionSaveToCache Failed %s", mCacheKey, e)
                it.onNext(false)
            } catch (e: JsonParseException) {
                MLog.warn("FetchGsonCachedData", "JsonParseException SaveToCache Failed %s", mCacheKey, e)
                it.onNext(false)
            }
        }
    }

    companion object {
        private const val TAG = "HomeMaterialSubViewModel"
    }
}
