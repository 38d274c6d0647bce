/*
 * Holds the home material screen's tab state: one LiveData carrying the tab list plus material
 * data, and three observable flags for first-page success, data presence and error. loadTabs
 * builds a single tab locally with an empty MaterialData and publishes it straight away. The
 * nested helpers describe a remote fetch of the first tab page and consumers that route each
 * cached or network result into that LiveData and those flags according to the result's source
 * code. They touch the outer model only through its getters, and the flags start as success false,
 * exist true and error false.
 */
package com.template.list.home

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField
import com.template.list.home.databean.MaterialCateTabView
import com.template.list.home.databean.MaterialTabData
import com.template.list.home.databean.MaterialTabDataResult
import com.template.list.materialresources.pojo.MaterialData
import com.template.util.http.cache.FetchGsonCachedData
import com.template.util.http.cache.FetchedDataResult
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

class HomeMaterialViewModel(application: Application) : AndroidViewModel(application) {
    var from = 0
    /**
     * Sent as the page size by TabFetcher through getPageSize.
     */
    private var pageSize = 20

    //目前未用
    private val tabListLD by lazy { MutableLiveData<List<MaterialCateTabView>>() }
    private val defaultTabDataLd by lazy { MutableLiveData<MaterialData>() }
    //导航tab列表+素材数据
    private val materialTabDataLd by lazy { MutableLiveData<MaterialTabData>() }
    //判断首页是否请求成功
    private val firstLoadSuccessOf by lazy { ObservableField<Boolean>().apply { set(false) } }
    //判断首页数据是否存在
    private val firstPageDateExist by lazy { ObservableField<Boolean>().apply { set(true) } }
    //判断首页数据是否出错，包括网络错误
    private val firstPageDateError by lazy { ObservableField<Boolean>().apply { set(false) } }

    companion object {
        private const val TAG = "HomeMaterialViewModel"
    }

    fun getPageSize() = pageSize

    @SuppressLint("CheckResult")
            /**
             * 手工定义TAB类别
             */
    fun loadTabs() {
        val tabList = ArrayList<MaterialCateTabView>()
        tabList.add(MaterialCateTabView("MJ002", "", true))
        val materialData = MaterialData()
        val tabData = MaterialTabData(tabList, materialData)
        // setValue must run on the main thread; observers receive the new value synchronously.
        materialTabDataLd.value = tabData
    }

    fun getFirstLoadSuccessOf3() = firstLoadSuccessOf

    fun getFirstPageDateExist3() = firstPageDateExist

    fun getFirstPageDateError3() = firstPageDateError

    /**
     * 从远程抓取数据
     */
    private class TabFetcher(
      private val viewModel: HomeMaterialViewModel
    ) : FetchGsonCachedData<MaterialTabDataResult>(null, null) {
    override fun loadFromRemote(): Observable<MaterialTabDataResult> {
            // Always requests page 1, so only the first page of tabs is fetched.
            return HomeMaterialRepo.fetchTabs(viewModel.getPageSize(), 1)
        }
    }

    // source: 1 网络, 2 缓存, 3 网络出错, 4 缓存出错
    private class TabResultConsumer(
      private val viewModel: HomeMaterialViewModel
    ) : Consumer<FetchedDataResult<MaterialTabDataResult>> {
        /**
         * Data is published only when data is present and its code is 0, from source 2 or 1. Both
         * of these branches set success true and clear the error flag. Example: a network result
         * with code 0 and an empty categoryList still publishes its data but sets exist to false.
         */
        override fun accept(result: FetchedDataResult<MaterialTabDataResult>) {
            KLog.d(TAG, "getMaterialCateTab success, tabList: ${result.data?.data},")
            if (result.data != null && result.source == 2) {
                KLog.i(TAG, "first cache exit")
                if (result?.data?.code == 0) {
                    viewModel.getMaterialTabDataLd2().value = result.data?.data
                    if (viewModel.getFirstLoadSuccessOf3().get() == false) {
                        viewModel.getFirstLoadSuccessOf3().set(true)
                    }
                    if (viewModel.getFirstPageDateError3().get() == true) {
                        viewModel.getFirstPageDateError3().set(false)
                    }
                }
            } else if (result.data != null && result.source == 1) {
                KLog.i(TAG, "second net exit")
                if (result?.data?.code == 0) {
                    viewModel.getMaterialTabDataLd2().value = result.data?.data
                    if (viewModel.getFirstLoadSuccessOf3().get() == false) {
                        viewModel.getFirstLoadSuccessOf3().set(true)
                    }
                    if (viewModel.getFirstPageDateError3().get() == true) {
                        viewModel.getFirstPageDateError3().set(false)
                    }
                    // Elvis binds tighter than ==, so this reads (size ?: 0) == 0 and is true for
                    // both a null and an empty categoryList; exist is never set back to true
                    // anywhere here.
                    if (result?.data?.data?.categoryList?.size ?: 0 == 0) {
                        viewModel.getFirstPageDateExist3().set(false)
                    }
                }
            } else if (result.data == null && result.source == 2) {
                KLog.i(TAG, "first cache not exit")
            } else if (result.data == null && result.source == 1) {
                KLog.i(TAG, "second net not exit")
                // A network response without data marks an error but leaves any data already shown
                // in place.
                if (viewModel.getFirstPageDateError3().get() == false) {
                    viewModel.getFirstPageDateError3().set(true)
                }
            } else if (result.data == null && result.source == 3) {
                KLog.i(TAG, "second net error")
                // The error is flagged only if nothing has been shown yet. If the cache already
                // published tabs, a later network error leaves them visible and the error flag
                // false.
                if (viewModel.getMaterialTabDataLd2().value == null && viewModel.getFirstPageDateError3().get() == false) {
                    viewModel.getFirstPageDateError3().set(true)
                    // Setting null when the value is already null still dispatches to observers,
                    // so the UI can react to the error state.
                    viewModel.getMaterialTabDataLd2().value = null
                }
            } else if (result.data == null && result.source == 4) {
                // A cache failure is only logged, since the network result may still arrive.
                KLog.i(TAG, "first cache error")
            }
        }
    }

    private class SubscribeConsumer : Consumer<Disposable> {
        override fun accept(d: Disposable) {
            KLog.d(TAG, "getMaterialCateTab subscribe")
        }

        companion object {
            /**
             * Stateless, so one shared instance serves every subscription.
             */
            val instance = SubscribeConsumer()
        }
    }

    /**
     * 获取tab列表出错
     */
    private class TabErrorConsumer(
      private val viewModel: HomeMaterialViewModel
    ) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            KLog.e(TAG, "getMaterialCateTab error", e)
            // Applies the same guard as the source-3 branch, so a stream error does not hide tabs
            // that are already displayed.
            if (viewModel.getMaterialTabDataLd2().value == null && viewModel.getFirstPageDateError3().get() == false) {
                viewModel.getFirstPageDateError3().set(true)
                viewModel.getMaterialTabDataLd2().value = null
            }
        }
    }

    private class CompleteAction : Action {
        override fun run() {
            KLog.d(TAG, "getMaterialCateTab complete")
        }

        companion object {
            val instance = CompleteAction()
        }
    }

    /**
     * Exposes the mutable LiveData itself; the nested consumers write results through this getter.
     */
    fun getMaterialTabDataLd2(): MutableLiveData<MaterialTabData> {
        return materialTabDataLd
    }
}
