/*
 * An abstract Fragment base for recommend-list screens, built on a BaseRecommendListViewModel,
 * with the same flow as BaseListFragment. onCreateView inflates a data-binding layout chosen by
 * getLayoutId, and onViewCreated runs the hooks in a fixed order: view model, views, listeners,
 * loadData, observers, adapter, extras. Unlike the plain list base, it does not register with
 * SlyBridge. It passes permission results and activity results to a RequestPermissionHelper
 * whenever that field is non-null.
 */
package com.template.edit.videoeditor.base.app.baselistfragment

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.template.edit.videoeditor.base.app.basedata.BaseDataPage
import com.template.edit.videoeditor.base.app.basedata.BaseRecommendData
import com.template.edit.videoeditor.base.app.baselistviewmodel.BaseRecommendListViewModel
import com.template.util.http.Result
import com.template.util.permission.RequestPermissionHelper

abstract class BaseRecommendListFragment<T : ViewDataBinding, recommendRequestType, listItemType, netDataType : BaseRecommendData<listItemType>
        , netApiResultType : Result<netDataType>, dataPageType : BaseDataPage<listItemType>
        , S : BaseRecommendListViewModel<recommendRequestType, listItemType, netDataType
        , netApiResultType, dataPageType>> : Fragment() {

    private var viewModel: S? = null
    private var binding: T ?= null
    // Target of the forwarded permission and activity results; both forwarding calls are
    // null-safe, so a null helper makes them do nothing.
    private var permissionHelper: RequestPermissionHelper? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initBinding(inflater, container, savedInstanceState)
        // A null root, which happens when getLayoutId returns 0, means the fragment has no view,
        // and the hook chain in onViewCreated never runs.
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View至少已经创建完毕，开始按照这个顺序初始化
        initViewModel()
        initView()
        setListeners()
        // Data loading starts before initObserver and initAdapter, so any result delivered at once
        // arrives before observers or adapters exist.
        loadData()

        initObserver()
        initAdapter()
        initExtra()
    }

    private fun initBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // A layout id of 0 skips inflation and leaves binding null.
        if (getLayoutId() != 0) {
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
            // Binding the lifecycle lets LiveData in layout expressions refresh the views; a
            // subclass may opt out through shouldBindLifecycle.
            if (shouldBindLifecycle()) {
                binding?.setLifecycleOwner(this)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The framework's handling runs first, then the helper receives the same request code,
        // permissions and grant results.
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The helper receives the unchanged request code, result code and intent after the
        // framework's own handling.
        permissionHelper?.onActivityResult(requestCode, resultCode, data)
    }

    abstract fun getLayoutId(): Int

    protected open fun shouldBindLifecycle(): Boolean {
        return true
    }

    abstract fun getViewModelClass(): Class<S>

    protected open fun initViewModel() {
        // Scoped to this fragment, so repeated calls return the same instance while the fragment's
        // store exists.
        viewModel = ViewModelProviders.of(this).get(getViewModelClass())
    }

    protected open fun initView() {

    }

    protected open fun setListeners() {

    }

    /**
     * 加载数据流程
     */
    abstract fun loadData()

    /**
     * binding.setLifecycleOwner的话，添加监听等
     */
    protected open fun initObserver() {

    }

    /**
     * 初始化列表相关的adapter
     */
    protected open fun initAdapter() {

    }

    /**
     * 扩展字段初始化，具有特定功能的代码
     */
    protected open fun initExtra() {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object
}
