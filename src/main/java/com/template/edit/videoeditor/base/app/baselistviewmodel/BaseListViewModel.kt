/*
 * An abstract AndroidViewModel that turns each Result from a cursor-paged list request into a page
 * object, built by createDataPage and published through dataPage. A request is observed by a
 * CursorRequestObserver. Its onSubscribe stores the Disposable, and onNext passes each value to
 * handleResult. Success, failure codes and errors all publish a page, clear requesting, and
 * dispose the stream. The ObservableFields whose names start with onCreate, together with loading,
 * describe only the first outcome: loading starts true and is set false after the first result or
 * error, and later failures show a toast instead. cursor holds the next-page token from the last
 * success; when it is empty, the page is marked as the first page. onCleared disposes any request
 * still running.
 */
package com.template.edit.videoeditor.base.app.baselistviewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField
import com.template.edit.R
import com.template.edit.network.util.LoadType
import com.template.edit.videoeditor.base.app.basedata.BaseData
import com.template.edit.videoeditor.base.app.basedata.BaseDataPage
import com.template.util.http.Result
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtils

/**
 * 刷新/加载列表DataBinding与ViewModel
 */
abstract class BaseListViewModel<listItemType, netDataType : BaseData<listItemType>, netApiResultType : Result<netDataType>
        , dataPageType : BaseDataPage<listItemType>>
    (application: Application) : AndroidViewModel(application) {

    //加载数据的回调点
    var loadCallback: LoadCallback? = null
        private set

    /**
     * While true, outcomes update the first-load ObservableFields; once false, failures show a
     * toast instead.
     */
    private var loading: Boolean = true//是否在加载中

    fun setRequesting(requesting: Boolean) {
        this.requesting = requesting
    }

    private var requesting: Boolean = false//是否在请求中

    private var disposable: Disposable? = null//请求的数据流

    //滑动到列表底部是否已经没有数据可以加载了
    var noMoreData: Boolean = false

    /**
     * Starts true, so the first-load indicator is shown before any response; it is set false after
     * the first result or error.
     */
    val onCreateLoading: ObservableField<Boolean> by lazy {
        val f = ObservableField<Boolean>()
        f.set(true)
        f
    }

    /**
     * Set from the first outcome only: false after an error or a non-zero code, true after code 0.
     */
    val onCreateLoadDataSuccess: ObservableField<Boolean> by lazy {
        ObservableField<Boolean>(true)
    }

    /**
     * Stays true after first-load failures; only a first successful response with a null or empty
     * list sets it false.
     */
    val onCreateDataExist: ObservableField<Boolean> by lazy {
        ObservableField<Boolean>(true)
    }

    /**
     * onError copies this value back into cursor when cursor is empty.
     */
    var lastCursor: String = ""
        private set
    var cursor: String = ""

    private val requestCode = 27

    open interface LoadCallback {

        /**
         * loadType is "1" for PULL_DOWN, "2" for PULL_UP and "99" otherwise. returnCode is the
         * result code, or "-99" when data is null. returnNum is the list size as text, "0" when
         * data or its list is null.
         */
        fun onResult(loadType: String, returnCode: String, returnNum: String)
    }

    val dataPage: MutableLiveData<dataPageType> by lazy {
        MutableLiveData<dataPageType>()
    }

    /**
     * Each instance serves one request. loadType only changes the value reported to loadCallback,
     * and all state is written on the viewModel passed in, not on the enclosing instance.
     */
    inner class CursorRequestObserver(private val viewModel: BaseListViewModel<listItemType, netDataType, netApiResultType, dataPageType>
                                      , private val loadType: LoadType) : Observer<Any> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
            // Kept so that handleResult, onError and onCleared can dispose the stream.
            viewModel.disposable = d
        }

        override fun onNext(value: Any) {
            handleResult(value as Result<netDataType>)
        }

        override fun onError(e: Throwable) {
            // Publishes a failed, non-last page with no items and the unchanged cursor; isFirst is
            // true only when cursor is empty.
            viewModel.dataPage.value = viewModel.createDataPage(null, false, false, viewModel.cursor.isEmpty(), viewModel.cursor)
            viewModel.setRequesting(false)
            if (viewModel.cursor.isEmpty()) {
                viewModel.cursor = viewModel.lastCursor
            }
            if (viewModel.loading && viewModel.onCreateDataExist.get() == false) {
                viewModel.onCreateDataExist.set(true)
            }
            if (viewModel.loading && viewModel.onCreateLoadDataSuccess.get() == true) {
                viewModel.onCreateLoadDataSuccess.set(false)
            }
            // After the first load, failures show a toast; during the first load they appear
            // through onCreateLoadDataSuccess instead.
            if (viewModel.loading.not()) {
                ToastUtils.showToast(R.string.load_failed_biugo)
            }
            if (viewModel.loading && viewModel.onCreateLoading.get() == true) {
                viewModel.onCreateLoading.set(false)
            }
            if (viewModel.loading) {
                viewModel.loading = false
            }
            viewModel.disposable?.dispose()
            viewModel.disposable = null
            KLog.e("BaseListViewModel", "list request cursor %s error, cause=%s, message=%s", e, viewModel.cursor, e.cause, e.message)
        }

        fun handleResult(t: Result<netDataType>) {
            // The callback fires before the page is built, for failure codes as well as for code
            // 0.
            viewModel.loadCallback?.apply {
                this@apply.onResult(
                        if (loadType == LoadType.PULL_UP) "2" else if (loadType == LoadType.PULL_DOWN) "1" else "99",
                        if (t.data != null) t.code.toString() else "-99",
                        (if (t.data == null) 0 else t.data.list?.size ?: 0).toString())
            }
            when {
                // Any non-zero code counts as failure: an empty failed page is published and
                // cursor is left unchanged.
                t.code != 0 -> {
                    viewModel.dataPage.value = viewModel.createDataPage(null, false, false, viewModel.cursor.isEmpty(), viewModel.cursor)
                    KLog.i("BaseListViewModel", "request cursor %s failed, code = %d, item size = %d"
                            , viewModel.cursor, t.code, (t.data?.list?.size ?: 0))
                    if (viewModel.loading && viewModel.onCreateDataExist.get() == false) {
                        viewModel.onCreateDataExist.set(true)
                    }
                    if (viewModel.loading && viewModel.onCreateLoadDataSuccess.get() == true) {
                        viewModel.onCreateLoadDataSuccess.set(false)
                    }
                    if (viewModel.loading.not()) {
                        ToastUtils.showToast(R.string.load_failed_biugo)
                    }
                }
                t.code == 0 -> {
                    // A missing isEnd is read as more data being available.
                    viewModel.noMoreData = t.data?.isEnd ?: false
                    val list = t.data?.list
                    // isFirst is taken from the cursor this request used, before cursor is moved
                    // on below; the page carries nextCursor, or an empty string if it is absent.
                    viewModel.dataPage.value = viewModel.createDataPage(list, true, viewModel.noMoreData, viewModel.cursor.isEmpty(), t.data?.nextCursor ?: "")
                    KLog.i("BaseListViewModel", "request cursor %s success, item size = %d"
                            , viewModel.cursor, list?.size ?: 0)
                    // Example: a first load returning 0 items sets onCreateDataExist false, and
                    // one returning 3 items sets it true.
                    if ((list?.size ?: 0) > 0) {
                        if (viewModel.loading && viewModel.onCreateDataExist.get() == false) {
                            viewModel.onCreateDataExist.set(true)
                        }
                    } else if (viewModel.loading && viewModel.onCreateDataExist.get() == true) {
                        viewModel.onCreateDataExist.set(false)
                    }
                    if (viewModel.loading && viewModel.onCreateLoadDataSuccess.get() == false) {
                        viewModel.onCreateLoadDataSuccess.set(true)
                    }
                    // The cursor moves on only after success; a missing nextCursor empties it, so
                    // the next result is flagged as the first page.
                    viewModel.cursor = t.data?.nextCursor ?: ""
                }
            }
            // Reached for every code: requesting is cleared, the first-load indicator is hidden,
            // loading ends, and the stream is released.
            viewModel.setRequesting(false)
            if (viewModel.loading && viewModel.onCreateLoading.get() == true) {
                viewModel.onCreateLoading.set(false)
            }
            if (viewModel.loading) {
                viewModel.loading = false
            }
            viewModel.disposable?.dispose()
            viewModel.disposable = null
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops a pending request from delivering into a cleared view model.
        disposable?.dispose()
        disposable = null
        if (null != loadCallback) {
            loadCallback = null
        }
    }

    /**
     * Builds the subclass's page type from a response or a failure. The list is null on failure,
     * and cursor is the token the page should carry.
     */
    abstract fun createDataPage(list: List<listItemType>?, requestSuccess: Boolean, isLast: Boolean, isFirst: Boolean, cursor: String): dataPageType

    companion object
}
