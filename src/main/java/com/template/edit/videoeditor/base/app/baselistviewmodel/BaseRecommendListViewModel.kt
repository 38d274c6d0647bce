/*
 * Holds the shared state of a paged recommendation list screen. This state is the dispatchId
 * cursor, the first-load flags bound through ObservableField, the in-flight subscription and a
 * LiveData of built pages. Subclasses supply createPage. RequestObserver reads and writes these
 * fields as each response or error arrives, then disposes the stored subscription. onCleared
 * disposes any subscription still pending and drops the reporter.
 */
package com.template.edit.videoeditor.base.app.baselistviewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField
import com.google.gson.Gson
import com.template.edit.videoeditor.base.app.basedata.BaseDataPage
import com.template.edit.videoeditor.base.app.basedata.BaseRecommendData
import com.template.util.http.Result
import io.reactivex.disposables.Disposable

abstract class BaseRecommendListViewModel<requestObjType, listItemType, netDataType : BaseRecommendData<listItemType>,
        netApiResultType : Result<netDataType>, dataPageType : BaseDataPage<listItemType>>
constructor(application: Application) : AndroidViewModel(application) {

    companion object

    private var city: String = ""

    private var gender: Int = 4

    val onCreateLoading: ObservableField<Boolean> by lazy { ObservableField<Boolean>(true) }

    /**
     * True until the first response or error is handled; RequestObserver uses it to update the
     * onCreate fields only for the first load and to toast failures only on later loads.
     */
    internal var loading = true

    val onCreateLoadDataSuccess: ObservableField<Boolean> by lazy { ObservableField<Boolean>(true) }

    val onCreateDataExist: ObservableField<Boolean> by lazy { ObservableField<Boolean>(true) }

    private var requesting = false

    internal var disposable: Disposable? = null
    fun setRequesting(value: Boolean) {
        requesting = value
    }

    /**
     * Empty means the next response is the first page; after a successful response it holds the
     * server's dispatchId.
     */
    var dispatchId = ""
    var fallbackDispatchId = ""
        private set

    var noMoreData = false

    private val pageSize = 20
    val dataPage: MutableLiveData<dataPageType> by lazy { MutableLiveData<dataPageType>() }

    var listener: DispatchReporter? = null
        private set

    private val gson by lazy { Gson() }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
        disposable = null
        if (listener != null) {
            listener = null
        }
    }

    interface DispatchReporter {
        /**
         * 列表请求上报
         * @param statType 1/2，1表示第一次请求，2表示后续请求
         * @param code 请求返回错误码，0表示请求成功，-99表示无数据返回
         * @param size 请求返回列表数据条数
         */
        fun reportDispatch(statType: String, code: String, size: String)
    }

    /**
     * Builds the page posted to dataPage; on failure RequestObserver passes a null list, an empty
     * strategy and zero serverTime.
     */
    abstract fun createPage(list: List<listItemType>?, isSuccess: Boolean, isLoadMoreTip: Boolean, isFirstPage: Boolean, dispatchId: String, strategy: String, serverTime: Long): dataPageType
}
