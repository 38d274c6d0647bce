/*
 * Hosts a tabbed ViewPager of material lists driven by a HomeMaterialViewModel. On view creation
 * it gets the ViewModel, builds the views and one shared VideoPreviewView, asks for tabs and
 * subscribes to the results. It then puts in placeholder tabs right away, so later tab data
 * usually updates an existing adapter rather than building a new one. Callers can jump to a tab by
 * posting its type to tabTypeLiveData. Page playback pauses and resumes with the lifecycle and the
 * hidden state, and observers and the preview view are released when the view goes away.
 */
package com.video.bootstrap

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.Observable
import android.databinding.ObservableField
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Scroller

import com.alibaba.android.arouter.launcher.ARouter
import com.template.edit.videoeditor.component.BaseFragment
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.R
import com.template.list.binding.FragmentHomeMaterialBinding
import com.template.list.home.HomeMaterialViewModel
import com.template.list.home.HomeMaterialViewPagerAdapter
import com.template.list.home.databean.MaterialCateTabView
import com.template.list.home.databean.MaterialTabData
import com.template.list.materialresources.pojo.MaterialData
import com.template.list.widget.VideoPreviewView
import com.template.util.ScreenUtils
import com.template.util.pref.SharedPrefUtils

import tv.athena.klog.api.KLog
import tv.athena.util.DensityUtils

class HomeMaterialFragment : BaseFragment() {

    var homeViewModel: HomeMaterialViewModel? = null
        private set
    private var pagerAdapter: HomeMaterialViewPagerAdapter? = null
    var homeBinding: FragmentHomeMaterialBinding? = null
        private set
    /**
     * Type of the tab to select. Null means the adapter's default tab; a type that matches no tab
     * selects index 0 through findCurrentTabIndex.
     */
    val tabTypeLiveData = MutableLiveData<String?>()

    private var previewView: VideoPreviewView? = null
    /**
     * Both callbacks are kept so onDestroyView can remove these same instances from the
     * ViewModel's observable fields, which outlive the view.
     */
    private var firstPageDateExistCallback: Observable.OnPropertyChangedCallback? = null
    private var firstPageDateErrorCallback: Observable.OnPropertyChangedCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.i("HomeMaterialFragment", "onCreateView, savedInstanceState: $savedInstanceState")
        homeBinding = FragmentHomeMaterialBinding.inflate(inflater, container, false)
        // Gives the binding a lifecycle owner so LiveData used in the layout's binding expressions
        // can update the views.
        homeBinding?.setLifecycleOwner(this)
        return homeBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        KLog.i("HomeMaterialFragment", "onViewCreated, savedInstanceState: $savedInstanceState")
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the ViewModel must exist before initView's listeners and observeData use
        // it, and the placeholder adapter is created last.
        setupViewModel()
        initView()
        loadInitialData()
        observeData()
        showPlaceholderTabs()
        checkExposure()
    }

    private fun checkExposure() {
        // Writes the flag only the first time; later calls find it already true and do nothing.
        if (!SharedPrefUtils.getBoolean(R.string.pref_key_template_list_exposure, false)) {
            SharedPrefUtils.put(R.string.pref_key_template_list_exposure, true)
        }
    }

    private fun setupViewModel() {
        homeViewModel = ViewModelProviders.of(this).get(HomeMaterialViewModel::class.java)
        homeBinding?.setViewModel(homeViewModel)
    }

    private fun loadInitialData() {
        homeViewModel?.loadTabs()
        // Falls back to -1 when the key or the whole arguments bundle is missing; newInstance
        // supplies an empty bundle, so that path gives -1.
        homeViewModel?.from = arguments?.getInt("extra_from", -1) ?: -1
    }

    private fun initView() {
        homeBinding?.reloadView?.setStatus(2)
        // The reload view's click retries the tab request; its visibility is driven by the error
        // callback in observeData.
        homeBinding?.reloadView?.setOuterOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                homeViewModel?.loadTabs()
            }
        })
        // Without clipping, tabs can draw into the tab layout's padding area.
        homeBinding?.tabLayout?.clipToPadding = false
        homeBinding?.moreButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ARouter.getInstance().build("/app/settingpath").navigation(activity)
            }
        })

        createPreviewView()
    }

    private fun showPlaceholderTabs() {
        homeViewModel?.getFirstLoadSuccessOf3()?.set(true)
        //占位icon
        val materials: MutableList<MaterialItem> = ArrayList()
        // 0..5 is inclusive, so six empty MaterialItem objects act as placeholder content.
        for (i in 0..5) {
            materials.add(MaterialItem())
        }
        val tabs: MutableList<MaterialCateTabView> = ArrayList()
        // One selected placeholder tab plus three more from the 0..2 loop gives four blank tabs,
        // each titled with spaces to give it width.
        tabs.add(MaterialCateTabView("type_holder", "    ", true))
        for (i in 0..2) {
            tabs.add(MaterialCateTabView("type_holder", "    ", false))
        }
        val material = MaterialData()
        material.list = materials
        // isHoldView hides the selection indicator while the placeholders are shown.
        setupViewPager(tabs, material, true)
    }

    @SuppressLint("CheckResult")
     fun observeData() {
        homeViewModel?.getMaterialTabDataLd2()?.observe(this, object : Observer<MaterialTabData?> {
            override fun onChanged(materialTabData: MaterialTabData?) {
                KLog.d("HomeMaterialFragment", "init tab ui, size: ${materialTabData?.categoryList?.size}")
                // Stops here if the fragment is no longer attached, since updating the pager needs
                // a context and a fragment manager.
                if (context == null || fragmentManager == null) {
                    //如果页面已经销毁
                    return
                }
                // Null data with an existing adapter empties it. Null data with no adapter goes on
                // to setupViewPager with null lists.
                if (materialTabData == null && pagerAdapter != null) {
                    //首次加载无内容的情况应该清空列表
                    pagerAdapter?.clear()
                    return
                }
                if (pagerAdapter == null) {
                    setupViewPager(materialTabData?.categoryList, materialTabData?.materialListView, false)
                } else {
                    pagerAdapter!!.updateData(materialTabData?.categoryList, materialTabData?.materialListView)
                    // Keeps one page on each side of the current page alive.
                    setOffscreenPageLimit(1)
                    // Styles the default tab first. If setCurrentItem below moves to another page,
                    // onPageSelected restyles the tabs for that page.
                    updateTabTextStyle(pagerAdapter!!.getDefaultTabIndex())
                    // For example, a stored type found at tab 2 selects page 2. A null type uses
                    // the adapter default, and a type matching no tab gives 0.
                    val index = if (tabTypeLiveData.value == null) pagerAdapter?.getDefaultTabIndex()
                            ?: 0 else findCurrentTabIndex()
                    homeBinding?.viewPager?.setCurrentItem(index, false)
                    // Brings back the dark 3dp indicator that the placeholder setup hid.
                    homeBinding?.tabLayout?.setSelectedTabIndicatorColor(Color.parseColor("#1C1C1C"))
                    homeBinding?.tabLayout?.setSelectedTabIndicatorHeight(DensityUtils.dpToPx(context!!, 3f))
                }
            }
        })
        firstPageDateExistCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                KLog.d("HomeMaterialFragment", "firstLoadSuccessOf " + (sender as ObservableField<*>).get())
                // The no-data icon shows whenever the field is anything other than true, including
                // null.
                homeBinding?.noDataIcon?.visibility = if (sender.get() == true) View.GONE else View.VISIBLE
            }
        }
        homeViewModel?.getFirstPageDateExist3()?.addOnPropertyChangedCallback(firstPageDateExistCallback!!)
        firstPageDateErrorCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                KLog.d("HomeMaterialFragment", "firstPageDateError " + (sender as ObservableField<*>).get())
                // On error, the pages are emptied and the reload view is shown. Otherwise the
                // reload view is hidden.
                if (sender.get() == true) {
                    pagerAdapter?.clear()
                }
                homeBinding?.reloadView?.visibility = if (sender.get() == true) View.VISIBLE else View.GONE
            }
        }
        homeViewModel?.getFirstPageDateError3()?.addOnPropertyChangedCallback(firstPageDateErrorCallback!!)
        tabTypeLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(type: String?) {
                // Ignored until an adapter with tabs exists. setupViewPager reads the stored type
                // itself, so a type posted earlier still takes effect.
                if (pagerAdapter == null || pagerAdapter?.getTabList() == null) return
                homeBinding?.viewPager?.setCurrentItem(findCurrentTabIndex(), true)
            }
        })
    }

    private fun setupViewPager(tabs: List<MaterialCateTabView>?, materialListViews: MaterialData?, isHoldView: Boolean) {
        // A new adapter replaces any earlier one. The tab list is copied into a new mutable list,
        // and the source falls back to 0 when there is no ViewModel.
        pagerAdapter = HomeMaterialViewPagerAdapter(childFragmentManager, tabs?.toMutableList(), materialListViews, homeViewModel?.from ?: 0)
        pagerAdapter?.setPreviewView(previewView)
        homeBinding?.viewPager?.adapter = pagerAdapter
        if (isHoldView) {
            homeBinding?.tabLayout?.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"))
            homeBinding?.tabLayout?.setSelectedTabIndicatorHeight(0)
        }
        // Called after the adapter is set, so the tab layout builds its tabs from the adapter's
        // pages.
        homeBinding?.tabLayout?.setupWithViewPager(homeBinding?.viewPager)
        // Each call registers another listener on the same ViewPager. Only onPageSelected acts: it
        // bolds the selected tab.
        homeBinding?.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                KLog.d("HomeMaterialFragment", "onPageScrolled position: " + position + ", positionOffset: "
                        + positionOffset + "positionOffsetPixels: " + positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                updateTabTextStyle(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                KLog.d("HomeMaterialFragment", "onPageScrollStateChanged state: $state")
            }
        })
        // Same rule as the data observer: the stored type if there is one, otherwise the adapter's
        // default index, otherwise 0.
        val curItem = if (tabTypeLiveData.value == null) pagerAdapter?.getDefaultTabIndex()
                ?: 0 else findCurrentTabIndex()
        homeBinding?.viewPager?.setCurrentItem(curItem, false)
    }

    private fun setOffscreenPageLimit(initIconNum: Int) {
        homeBinding?.viewPager?.offscreenPageLimit = initIconNum
    }

    override fun onPause() {
        super.onPause()
        KLog.d("HomeMaterialFragment", "onPause")
        // hidden starts as true and changes only in onHiddenChanged. Until the fragment has been
        // shown that way, onPause and onResume leave the pages alone.
        if (!hidden) {
            if (pagerAdapter != null) {
                pagerAdapter?.pauseAll()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        KLog.d("HomeMaterialFragment", "onResume")
        if (!hidden) {
            if (pagerAdapter != null) {
                pagerAdapter?.resumeAll()
            }
        }
    }

    /**
     * Tracks whether the host has hidden this fragment. onPause and onResume read it before
     * pausing or resuming the adapter.
     */
    private var hidden = true
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        KLog.d("HomeMaterialFragment", "hidden: $hidden")
        this.hidden = hidden
        if (hidden) {
            if (pagerAdapter != null) {
                pagerAdapter?.pauseAll()
            }
        } else {
            if (pagerAdapter != null) {
                pagerAdapter?.resumeAll()
            }
        }
        if (hidden) {
            // Hiding also detaches the shared preview view, while the adapter keeps its reference
            // to it.
            previewView?.detach()
        }
    }

    /**
     * Linear scan that returns the first tab whose type equals the stored type. It returns 0 when
     * there is no adapter, no tab list or no match.
     */
    private fun findCurrentTabIndex(): Int {
        if (pagerAdapter != null && pagerAdapter?.getTabList() != null) {
            for (i in pagerAdapter?.getTabList()?.indices!!) {
                val type = pagerAdapter?.getTabList()?.get(i)?.type
                if (type == tabTypeLiveData.value) {
                    return i
                }
            }
        }
        return 0
    }


    private val colorTransparentBlack = Color.parseColor("#991C1C1C")
    private val colorBlack = Color.parseColor("#FF1C1C1C")

    /**
     * The tab at index gets bold 16sp text and every other tab gets normal 14sp. Nothing is
     * changed if the binding is gone.
     */
    private fun updateTabTextStyle(index: Int) {
        if (homeBinding == null) {
            return
        }
        val normalTypeFace = Typeface.create("sans-serif", Typeface.NORMAL)
        val boldTypeFace = Typeface.create("sans-serif", Typeface.BOLD)
        val tabLayout = homeBinding!!.tabLayout
        for (j in 0 until tabLayout.tabCount) {
            val tab = homeBinding!!.tabLayout.getTabAt(j)
            if (tab != null) {
                if (index == j) {
                    tabLayout.getTabTextView(tab)?.typeface = boldTypeFace
                    tabLayout.getTabTextView(tab)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                } else {
                    tabLayout.getTabTextView(tab)?.typeface = normalTypeFace
                    tabLayout.getTabTextView(tab)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                }
            }
        }
    }

    /**
     * Called when the home screen shows this fragment again: the pages pick up where they were.
     */
    fun onShown() {
        pagerAdapter?.resumeAll()
    }

    /**
     * Sets the source to 0 in the ViewModel and in the adapter through both of the adapter's
     * setters.
     */
    fun resetFrom() {
        homeViewModel?.from = 0
        pagerAdapter?.setFrom(0)
        pagerAdapter?.setFromAll(0)
    }

    /**
     * Repeats the release done in onDestroyView. After that run previewView is null, so
     * releasePreviewView does nothing a second time.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (pagerAdapter != null) {
            pagerAdapter?.clearPreviewView()
        }
        releasePreviewView()
    }

    private fun createPreviewView() {
        // Requires an attached context. It runs from initView during onViewCreated, so a new
        // preview view is made for each view creation.
        previewView = VideoPreviewView(context!!)
    }

    private fun releasePreviewView() {
        // Stops and detaches the view before dropping the reference, so a new one can be made the
        // next time the view is created.
        previewView?.stop()
        previewView?.detach()
        previewView = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ViewModel's observable fields outlive the view, so the callbacks are removed here to
        // keep them from reaching a destroyed binding.
        firstPageDateExistCallback?.let { homeViewModel?.getFirstPageDateExist3()?.removeOnPropertyChangedCallback(it) }
        firstPageDateErrorCallback?.let { homeViewModel?.getFirstPageDateError3()?.removeOnPropertyChangedCallback(it) }
        pagerAdapter?.clearPreviewView()
        releasePreviewView()
    }

    // Shortens the scroll duration when a scroll spans at least a full screen width
    class DurationScroller(private val fragment: HomeMaterialFragment, private val baseDuration: Int) : Scroller(null) {

        /**
         * With baseDuration 800 and a screen 1080 px wide, dx of -1080 gives 800 / 40 = 20 ms,
         * while dx of 500 gives 800 ms. The duration passed in is never used, and integer division
         * turns any baseDuration under 40 into 0.
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            KLog.d("HomeMaterialFragment", "dx: $dx, dy: $dy, screen width: ${ScreenUtils.getScreenRealWidth(fragment.context)}")
            super.startScroll(startX, startY, dx, dy, if (Math.abs(dx) >= ScreenUtils.getScreenRealWidth(fragment.context)) baseDuration / 40 else baseDuration)
        }

        /**
         * The four-argument overload is overridden too, so scrolls started either way follow the
         * same duration rule.
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, if (Math.abs(dx) >= ScreenUtils.getScreenRealWidth(fragment.context)) baseDuration / 40 else baseDuration)
        }
    }

    companion object {
        /**
         * Arguments start out empty. loadInitialData therefore finds no "extra_from" and uses -1
         * as the source.
         */
        fun newInstance(): HomeMaterialFragment {
            val args = Bundle()
            val fragment = HomeMaterialFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
