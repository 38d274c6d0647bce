/*
 * Consumes one list request as an RxJava Observer and writes the outcome into the owning
 * BaseRecommendListViewModel. onSubscribe stores the Disposable in the view model. onNext hands
 * the item to handleResult, which reports it, posts a page built by createPage, advances
 * dispatchId on success and updates the first-load flags. onError posts a failed page instead.
 * Both paths clear the requesting flag, end the first-load state and dispose the stored
 * subscription, so no further items reach this observer.
 */
package com.template.edit.videoeditor.base.app.baselistviewmodel

import com.template.edit.R
import com.template.edit.videoeditor.base.app.basedata.BaseDataPage
import com.template.edit.videoeditor.base.app.basedata.BaseRecommendData
import com.template.util.http.Result
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtils

class RequestObserver<requestObjType, listItemType, netDataType : BaseRecommendData<listItemType>,
        netApiResultType : Result<netDataType>, dataPageType : BaseDataPage<listItemType>>(private val viewModel: BaseRecommendListViewModel<requestObjType, listItemType, netDataType, netApiResultType, dataPageType>) : Observer<Any> {

    companion object {
        private const val TAG = "BaseRecommendListViewModel"
    }

    override fun onNext(t: Any) {
        // The cast is unchecked; any item that is not a Result fails here with ClassCastException.
        handleResult(t as Result<netDataType>)
    }

    override fun onSubscribe(d: Disposable) {
        // Stored so that onCleared, and the end of handleResult or onError, can dispose it.
        viewModel.disposable = d
    }

    fun handleResult(t: Result<netDataType>) {
        viewModel.listener?.let {
            it.reportDispatch(
                /**
                 * 1:第一次请求
                 * 2:后续请求
                 */
                statType = if (viewModel.dispatchId.isNotEmpty()) {
                    "2"
                } else {
                    "1"
                },
                code = if (t.data != null) {
                    // The code is reported only when data is present; for example, code 500 with
                    // null data reports -99, and so does code 0 with null data.
                    t.code.toString()
                } else {
                    "-99"
                },
                size = (t.data?.list?.size ?: 0).toString()
            )
        }
        // Any nonzero code is a failure; the failed page carries the current dispatchId, and the
        // cursor is left unchanged.
        if (t.code != 0) {
            viewModel.dataPage.value = viewModel.createPage(
                null,
                isSuccess = false,
                isLoadMoreTip = false,
                isFirstPage = viewModel.dispatchId.isEmpty(),
                dispatchId = viewModel.dispatchId,
                strategy = "",
                serverTime = 0
            )

            KLog.i(
                TAG,
                "request dispatch %s failed, code = %d, item size = %d",
                viewModel.dispatchId,
                t.code,
                t.data?.list?.size ?: 0
            )

            // During the first load a failure shows the load-failed state rather than the empty
            // state; later failures only show a toast.
            if (viewModel.loading && viewModel.onCreateDataExist.get() == false) {
                viewModel.onCreateDataExist.set(true)
            }
            if (viewModel.loading && viewModel.onCreateLoadDataSuccess.get() == true) {
                viewModel.onCreateLoadDataSuccess.set(false)
            }
            if (!viewModel.loading) {
                ToastUtils.showToast(R.string.load_failed_biugo)
            }
        } else if (t.code == 0) {
            viewModel.noMoreData = false
            viewModel.dataPage.value = viewModel.createPage(
                t.data?.list,
                isSuccess = true,
                isLoadMoreTip = viewModel.noMoreData,
                isFirstPage = viewModel.dispatchId.isEmpty(),
                dispatchId = t.data?.dispatchId ?: "",
                strategy = t.data?.strategy ?: "",
                serverTime = t.data?.serverTime ?: 0
            )

            KLog.i(
                TAG,
                "request dispatchId %s success, item size = %d",
                viewModel.dispatchId,
                t.data?.list?.size ?: 0
            )

            // A success with an empty or null list during the first load marks the data as absent;
            // for example, size 0 sets onCreateDataExist to false.
            if ((t.data?.list?.size ?: 0) > 0) {
                if (viewModel.loading && viewModel.onCreateDataExist.get() == false) {
                    viewModel.onCreateDataExist.set(true)
                }
            } else {
                if (viewModel.loading && viewModel.onCreateDataExist.get() == true) {
                    viewModel.onCreateDataExist.set(false)
                }
            }

            if (viewModel.loading && viewModel.onCreateLoadDataSuccess.get() == false) {
                viewModel.onCreateLoadDataSuccess.set(true)
            }
            // Updated after createPage, so isFirstPage above still reflects the cursor of the
            // request just answered; a null dispatchId resets it to empty, and the next response
            // counts as a first page again.
            viewModel.dispatchId = t.data?.dispatchId ?: ""
        }
        // This cleanup runs after both branches; loading is cleared last so the checks above still
        // see the first-load state.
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

    override fun onError(e: Throwable) {
        viewModel.dataPage.value = viewModel.createPage(
            null,
            isSuccess = false,
            isLoadMoreTip = false,
            isFirstPage = viewModel.dispatchId.isEmpty(),
            dispatchId = viewModel.dispatchId,
            strategy = "",
            serverTime = 0
        )
        viewModel.setRequesting(false)
        // When no page has loaded yet, fallbackDispatchId becomes the cursor, so the next response
        // is not treated as a first page unless that value is empty.
        if (viewModel.dispatchId.isEmpty()) {
            viewModel.dispatchId = viewModel.fallbackDispatchId
        }
        if (viewModel.loading && viewModel.onCreateDataExist.get() == false) {
            viewModel.onCreateDataExist.set(true)
        }
        if (viewModel.loading && viewModel.onCreateLoadDataSuccess.get() == true) {
            viewModel.onCreateLoadDataSuccess.set(false)
        }
        if (!viewModel.loading) {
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
        KLog.e(
            TAG,
            "list request dispatchId %s error, cause=%s, message=%s",
            e,
            viewModel.dispatchId,
            e.cause,
            e.message
        )
    }

    /**
     * Nothing to do here; cleanup already happens in handleResult and onError.
     */
    override fun onComplete() {}
}
