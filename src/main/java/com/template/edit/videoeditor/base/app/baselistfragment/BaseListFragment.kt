/*
 * An abstract Fragment base for list screens: onCreateView inflates a data-binding layout from
 * getLayoutId and returns its root, and onViewCreated then runs a fixed chain of hooks that
 * subclasses override. The chain is view model, views, listeners, loadData, observers, adapter and
 * extras. The view model comes from ViewModelProviders, scoped to this fragment, using the class
 * that getViewModelClass returns. The fragment is also registered with SlyBridge from onCreate
 * until onDestroy.
 */
package com.template.edit.videoeditor.base.app.baselistfragment

import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.template.edit.videoeditor.base.app.basedata.BaseData
import com.template.edit.videoeditor.base.app.basedata.BaseDataPage
import com.template.edit.videoeditor.base.app.baselistviewmodel.BaseListViewModel
import com.template.util.http.Result
import tv.athena.core.module.SlyBridge

abstract class BaseListFragment<T : ViewDataBinding, listItemType, netDataType : BaseData<listItemType>, netApiResultType : Result<netDataType>
        , dataPageType : BaseDataPage<listItemType>, S : BaseListViewModel<listItemType, netDataType, netApiResultType, dataPageType>> : Fragment() {

    private var viewModel: S? = null
    private var binding: T ?= null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with SlyBridge.unsubscribe in onDestroy; both calls must stay in matching lifecycle
        // callbacks.
        SlyBridge.subscribe(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        SlyBridge.unsubscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initBinding(inflater, container, savedInstanceState)
        // This is null when getLayoutId returns 0, because binding is then never set; with no
        // view, the framework skips onViewCreated and the whole hook chain.
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View至少已经创建完毕，开始按照这个顺序初始化
        initViewModel()
        // initViewModel runs first so that every later hook can use the view model.
        initView()
        setListeners()
        // loadData runs before initObserver and initAdapter, so a load that publishes results at
        // once cannot count on observers or the adapter being in place yet.
        loadData()

        initObserver()
        initAdapter()
        initExtra()
    }

    private fun initBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // A layout id of 0 skips inflation and leaves binding null.
        if (getLayoutId() != 0) {
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
            // With the fragment as lifecycle owner, LiveData used in layout expressions updates
            // the views; subclasses can turn this off through shouldBindLifecycle.
            if (shouldBindLifecycle()) {
                binding?.setLifecycleOwner(this)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    abstract fun getLayoutId(): Int

    protected open fun shouldBindLifecycle(): Boolean {
        return true
    }

    abstract fun getViewModelClass(): Class<S>

    protected open fun initViewModel() {
        // Scoped to this fragment, so each call while the fragment's store is alive returns the
        // same instance.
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
