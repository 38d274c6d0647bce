/*
 * Shows one tab of material items in a two-column staggered grid, pages more items in from a
 * fragment-scoped view model, and preloads images and videos near the visible range. Setup runs in
 * a fixed order in onViewCreated: the view model, then the list, adapter and listeners, then the
 * material list passed in the arguments (shown at once and written to the cache), then the
 * LiveData and observable-field subscriptions. Scrolling drives paging, image and video preloading
 * and exposure reporting, while visibility changes from the pager set the pending first load, the
 * visible time and detaching of the preview. Adapter positions include header rows, so each data
 * index subtracts headerLayoutCount.
 */
package com.template.list.home

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.Observable
import android.databinding.ObservableField
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Priority
import com.template.edit.videoeditor.component.BaseFragment
import com.template.edit.videoeditor.event.PositionInfo
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.edit.videoeditor.pojo.MultiResChooser
import com.template.edit.videoeditor.pojo.StatEvent
import com.template.edit.videoeditor.util.MaterialVideoConverter
import com.template.list.binding.FragmentHomeMaterialSubBinding
import com.template.list.home.databean.MaterialDataResult
import com.template.list.home.widget.MaterialHeaderView
import com.template.list.materialresources.pojo.MaterialData
import com.template.list.player.SmallVideoPrepareManager
import com.template.list.widget.VideoPreviewView
import com.template.util.BasicConfig
import com.template.util.DensityUtils
import com.template.util.NetworkUtils
import com.template.util.ScreenUtils
import com.template.util.image.IImageService
import com.template.util.log.MLog
import com.template.util.permission.RequestPermissionHelper
import com.template.util.pref.CommonPref
import com.template.util.recyclerview.GridItemDecoration
import com.template.util.share.VideoBasicInfoDto
import com.yy.biu.biz.main.popupwindow.HomeStickyDialog
import io.reactivex.Observable as RxObservable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.annotation.RuntimeMethod
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

/**
 * Must be created through newInstance so that the arguments read in initView and bindArguments
 * exist.
 */
class HomeMaterialSubFragment(): BaseFragment() {


    var binding: FragmentHomeMaterialSubBinding? = null
        private set
    var viewModel: HomeMaterialSubViewModel? = null
        private set
    private var headerView: MaterialHeaderView? = null

    /**
     * Upper bound on how many items after the last visible one get their image preloaded.
     */
    private val preloadCount = 4
    private val NO_POSITION = -1
    /**
     * First visible position of the first span at the last autoLoadMore check; a new page is only
     * considered when this value changes.
     */
    private var lastFirstVisiblePosition = 0

    private var materialData: MaterialData? = null
    private var adapter: HomeMaterialSubRecyclerAdapter? = null
    private var itemDecoration: GridItemDecoration? = null
    private var layoutManager: StaggeredGridLayoutManager? = null
    private var emptyStubView: View? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var firstPageExistCallback: Observable.OnPropertyChangedCallback? = null
    private var firstPageErrorCallback: Observable.OnPropertyChangedCallback? = null

    // positive value available only
    private var lastVisibleTime = -1L

    // tab is visible and checked on or not
    private var visibleToUser = false

    private var videoPreviewView: VideoPreviewView? = null
    private var permissionHelper: RequestPermissionHelper? = null

    /**
     * Cached result of getCalcHeight; zero means it has not been computed yet.
     */
    private var calcHeight = 0

    /**
     * Set when the tab becomes visible before onCreateView has run, so bindArguments can start the
     * first load once the view model exists.
     */
    private var pendingFirstLoad = false

    companion object {
        /**
         * Stores the material, the type string and the from value under the keys read back by
         * initView and bindArguments.
         */
        fun newInstance(materialData: MaterialData?, type: String?, from: Int): HomeMaterialSubFragment {
            val bundle = Bundle()
            val fragment = HomeMaterialSubFragment()
            bundle.putSerializable("extra_material", materialData)
            bundle.putString("extra_material_type", type)
            bundle.putInt("extra_from", from)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentHomeMaterialSubBinding.inflate(inflater, container, false)
        // The helper is made here, before initView hands it to the adapter, and
        // onRequestPermissionsResult forwards results to it.
        permissionHelper = RequestPermissionHelper(this)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KLog.d("HomeMaterialSubFragment", "onViewCreated materialType:" + arguments?.getString("extra_material_type"))
        // Order matters: initView builds the adapter that bindArguments fills, and
        // observeViewModel subscribes last so that passed-in items are appended before any
        // LiveData page arrives.
        initViewModel()
        initView()
        bindArguments()
        observeViewModel()
    }

    private fun initViewModel() {
        // Scoped to the fragment, so the same view model can outlive a recreated view;
        // observeViewModel removes old observers for that case.
        viewModel = ViewModelProviders.of(this).get(HomeMaterialSubViewModel::class.java)
        binding?.viewModel = viewModel
    }


    @SuppressLint("CheckResult")
    private fun bindArguments() {
        arguments.let {
            // Falls back to 0 when there are no arguments; the adapter gets -1 only when the view
            // model is missing.
            viewModel?.from = it?.getInt("extra_from") ?: 0
        }

        adapter?.from = viewModel?.from?: -1
        KLog.d("HomeMaterialSubFragment", "initArgument ${arguments?.getString("extra_material_type")}, materialList: ${materialData}")
        // When a material list came in the arguments it is shown right away, counted as one page
        // loaded, and copied into a MaterialDataResult that is cached under "getMaterialListV2".
        materialData?.let { material ->
            material.list?.let { list ->
                hideEmptyView()
                adapter?.type = arguments?.getString("extra_material_type")
                adapter?.appendMaterials(list)

                // Moves the page counter past the page just shown, so the next request asks for
                // the page after it.
                viewModel!!.page += 1
                viewModel?.useCache = true
                val resultScore = MaterialDataResult()
                var itemScore = MaterialData()

                itemScore.list = material.list
                itemScore.activePositions = material.activePositions
                itemScore.collectionPositions = material.collectionPositions
                resultScore!!.data = itemScore

                // The immediate call runs before the appended items are laid out and usually finds
                // no visible positions; the delayed call repeats the preload once layout has
                // happened.
                binding?.recyclerView?.postDelayed({ preloadVideos() }, 600)
                preloadVideos()

                // The cache write is skipped for the "type_holder" type; the save runs on the io
                // scheduler and only logs its result on the main thread.
                if ("type_holder" != arguments?.getString("extra_material_type")) {
                    KLog.d("zwbaaaa", "materialListScore: " + resultScore)
                    val cacheSave: RxObservable<Boolean>? = viewModel?.saveToCache(
                            resultScore, //缓存数据List
                            MaterialDataResult::class.java,
                            "getMaterialListV2"
                    );
                    cacheSave?.subscribeOn(Schedulers.io())
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribe { KLog.d("HomeMaterialSubFragment", "save success: " + it) }
                }
            }
        }
        viewModel?.type = arguments?.getString("extra_material_type")

        // Completes a first load that setUserVisibleHint could not start because the view model
        // did not exist yet; it runs only when no items were passed in and the first load has not
        // succeeded.
        if (pendingFirstLoad && (materialData?.list?.size ?: 0) == 0 && viewModel?.firstLoadSuccessOf?.get() == false) {
            refreshOnEmpty()
        }
    }



    private fun initView() {
        // Null when the arguments carry no MaterialData, which leads to the empty view below.
        materialData = arguments?.getSerializable("extra_material") as? MaterialData

        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding?.recyclerView?.layoutManager = layoutManager
        itemDecoration = GridItemDecoration(DensityUtils.dip2px(6F))
        itemDecoration?.setShowTopBottomEdge(false)
        itemDecoration?.setShowLeftRightEdge(true)
        binding?.recyclerView?.addItemDecoration(itemDecoration!!)
        adapter = HomeMaterialSubRecyclerAdapter()
        adapter?.setPermissionHelper(permissionHelper)
        // The decoration's header count must match the adapter's header rows; observeViewModel
        // switches it between 0 and 1 as a header is added or removed.
        itemDecoration?.headerCount = 0 // start header count from 0

        // Copies the preview view reference held at this moment, so setVideoPreviewView must be
        // called before the view is created for the adapter to receive it.
        adapter?.previewView = videoPreviewView
        binding?.recyclerView?.adapter = adapter
        binding?.reloadView?.setStatus(2)

        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls of more than one pixel can trigger paging; reporting runs
                // for every scroll.
                if (!(dy <= 1)) {
                    autoLoadMore()
                }
                reportExposure()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Preloading waits until scrolling stops, and starting a drag cancels every
                // pending video preparation.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    preloadImages()
                    preloadVideos()
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    SmallVideoPrepareManager.stopAllPrepareMedia()
                }
            }
        }
        scrollListener?.let {
            binding?.recyclerView?.addOnScrollListener(it)
        }
        binding?.recyclerView?.let { HomeStickyDialog.attachScrollListener(it) }

        // Pull-to-refresh reloads from the first page, while pull-up loads the next page through
        // the same request used by autoLoadMore.
        binding?.refreshLayout?.setOnRefreshListener{
             viewModel?.refresh()
        }
        binding?.refreshLayout?.setOnLoadmoreListener {
             viewModel?.requestMaterialList()
        }

        binding?.reloadView?.setOuterOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel?.refresh()
            }
        })
        if (materialData == null) {
            showEmptyView()
        }
    }



    private fun observeViewModel() {
        // Existing observers and property callbacks are removed before new ones are added, so a
        // recreated view on a surviving view model does not receive each update twice.
        viewModel?.materialListLd?.removeObservers(this)
        viewModel?.materialListLd?.observe(this, object: Observer<MaterialData?> {
            override fun onChanged(it: MaterialData?) {
                onMaterialList(it)
            }

            private fun onMaterialList(materialList: MaterialData?) {
                KLog.d("HomeMaterialSubFragment", "materialListLd: $materialList, page: ${viewModel?.page}")
                // A null list ends both the refresh and the load-more indicators, whichever one
                // was running.
                if (materialList == null) {
                    // 第一页 & 加载更多
                    binding?.refreshLayout?.finishRefresh()
                    binding?.refreshLayout?.finishLoadmore()
                    hideEmptyView()
                    return
                }
                adapter?.type = arguments?.getString("extra_material_type")
                // The code uses canLoadMore as the page switch: false appends the list as a
                // further page, true replaces everything as a first page, and null reaches neither
                // branch and only preloads images.
                if (viewModel?.canLoadMore == false) {
                    // 加载更多
                    adapter?.appendMaterials(materialList?.list ?: ArrayList<MaterialItem>())
                    // lastPage true makes the footer show that no more data exists, which stops
                    // further pull-up loads.
                    if (viewModel?.lastPage == true) {
                        binding?.refreshLayout?.finishLoadmoreWithNoMoreData()
                    } else {
                        binding?.refreshLayout?.finishLoadmore()
                    }
                } else if (viewModel?.canLoadMore == true) {
                    // 第一页
                    KLog.i("HomeMaterialSubFragment", "firstPage===")

                    hideEmptyView()

                    // A header view is created once and reused for later first pages; without
                    // header data it is removed and the decoration's header count reset to 0 to
                    // keep the spacing aligned.
                    if (materialList?.hasHeader() == true) {
                        if (headerView == null) {
                            headerView = MaterialHeaderView(context)
                            adapter?.setHeaderView(headerView)
                        }
                        headerView?.setData(materialList)
                        itemDecoration?.headerCount = 1
                    } else {
                        itemDecoration?.headerCount = 0
                        adapter?.removeAllHeaderView()
                        headerView = null
                    }

                    adapter?.replaceMaterials(materialList?.list ?: ArrayList<MaterialItem>())

                    binding?.refreshLayout?.finishRefresh()

                    preloadVideos()
                }
                preloadImages()
            }
        })
        firstPageExistCallback?.let { viewModel?.firstPageDateExist?.removeOnPropertyChangedCallback(it) }
        firstPageExistCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                KLog.d("HomeMaterialSubFragment", "firstLoadSuccessOf " + (sender as ObservableField<*>).get())
                // True hides the no-data icon, and any other value, including null, shows it.
                binding?.noDataIcon?.setVisibility(if (sender.get() == true)  View.GONE else View.VISIBLE )
            }
        }
        viewModel?.firstPageDateExist?.addOnPropertyChangedCallback(firstPageExistCallback!!)
        firstPageErrorCallback?.let { viewModel?.firstPageDateError?.removeOnPropertyChangedCallback(it) }
        firstPageErrorCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                KLog.d("HomeMaterialSubFragment", "firstPageDateError " + (sender as ObservableField<*>).get())
                // The reload view is shown only while the error field holds true.
                binding?.reloadView?.setVisibility(if (sender.get() == true) View.VISIBLE else View.GONE)
            }
        }
        viewModel?.firstPageDateError?.addOnPropertyChangedCallback(firstPageErrorCallback!!)
    }

    fun getAdapter(): HomeMaterialSubRecyclerAdapter? {
        return adapter
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        KLog.d("HomeMaterialSubFragment", "setUserVisibleHint $isVisibleToUser, ${arguments?.getString("extra_material_type")}")

        // Before onCreateView, viewModel is still null and this request does nothing; the
        // pendingFirstLoad flag below lets bindArguments repeat it.
        if (isVisibleToUser && (materialData?.list?.size ?: 0) == 0 && viewModel?.firstLoadSuccessOf?.get() == false) {
            refreshOnEmpty()
        }

        if (isVisibleToUser && binding == null) {
            // avoid refresh early
            pendingFirstLoad = true
        }

        if (isVisibleToUser) {
            // Records when the tab became visible; the value stays -1 until the first time the tab
            // is shown.
            lastVisibleTime = System.currentTimeMillis()
        }

        visibleToUser = isVisibleToUser

        if (!isVisibleToUser) {
            // Hiding the tab detaches the shared preview view so it does not keep playing for an
            // unseen list.
            videoPreviewView?.detach()
        }
    }

    fun onPauseTrack() {
        if (visibleToUser) {
            KLog.d("HomeMaterialSubFragment", "onPause and visible tab: ${arguments?.getString("extra_material_type")}")
        }
    }

    fun onResumeTrack() {
        if (visibleToUser) {
            KLog.d("HomeMaterialSubFragment", "onResume and visible tab: ${arguments?.getString("extra_material_type")}")
            // Resuming counts as a new start of visibility, but only for the tab that is currently
            // visible.
            lastVisibleTime = System.currentTimeMillis()
        }
    }

    fun refreshOnEmpty() {
        // Resets paging to page 1 before requesting, so the response is handled as a first page.
        viewModel?.page = 1
        viewModel?.requestMaterialList()
    }

    fun autoLoadMore() {
        val positions = intArrayOf(0, 0)
        // Only the first span's value drives paging; the second is used solely to reject a
        // negative position.
        layoutManager?.findFirstVisibleItemPositions(positions)

        if (lastFirstVisiblePosition == positions[0]) {
            return
        }
        if (positions[0] < 0 || positions[1] < 0) {
            return
        }
        val currentSize = adapter?.dataSize ?: 0
        if (currentSize <= 0) {
            return
        }
        lastFirstVisiblePosition = positions[0]
        // For example, with 30 items and a first visible position of 20, remaining is 10, which is
        // below a page size of 12, so the next page is requested; at position 15 remaining is 15
        // and nothing happens. The position is not corrected for header rows.
        val remaining = (adapter?.dataSize ?: 0) - lastFirstVisiblePosition

        if (remaining < (viewModel?.defaultPageSize ?: 12)) {
            // load more
            KLog.i("HomeMaterialSubFragment", "autoLoadMore firstVisiblePositions =" + lastFirstVisiblePosition)
            viewModel?.requestMaterialList()
        }
    }

	private fun preloadImages() {
        // Skips work when the fragment is detached, the view is gone or the tab is hidden.
        if (!isAdded || binding?.recyclerView == null || !userVisibleHint) {
            MLog.debug("HomeMaterialFragment", "skip preload url:" + userVisibleHint)
            return
        }
        val imageService = Axis.getService(IImageService::class.java)
        // Workaround: adoptive with spanCount 2
        val positions = intArrayOf(0, 0)
        layoutManager?.findLastVisibleItemPositions(positions)
        // The larger of the two spans' last visible positions is taken as the end of the visible
        // range.
        val last = Math.max(positions[0], positions[1])
        if (last != NO_POSITION) {
            val dataSize = adapter?.data?.size ?: return
            val lastIndex = last - (adapter?.headerLayoutCount ?: 0)
            // Preloads at most preloadCount items after the last visible one. For example, with 13
            // items and lastIndex = 10, toLoad = min(2, 4) = 2, so items 11 and 12 are preloaded. If
            // the last item is already visible, toLoad is 0 or less and nothing is loaded.
            val toLoad = Math.min(dataSize - lastIndex - 1, preloadCount)
            // preload preloadCount
            val sublist = adapter!!.data?.subList(Math.min(lastIndex + 1, adapter!!.data!!.size), Math.min(lastIndex + toLoad + 1, adapter!!.data!!.size))
            if (toLoad > 0 && sublist != null) {
                for (item in sublist) {
                    if (imageService != null) {
                        // Items without biImg preload an empty URL; otherwise the URL is chosen by
                        // getMultPreImg for the computed item height.
                        imageService.universalPreload(activity!!, if (TextUtils.isEmpty(item.biImg)) "" else item.getMultPreImg(MultiResChooser(getCalcHeight())), null, Priority.NORMAL, 3)
                        MLog.debug("HomeMaterialFragment", "preload url:%s", item.biImg)
                    }
                }
            }
        }
    }

    private fun preloadVideos() {
        KLog.i("HomeMaterialSubFragment", " preloadVideoBackground===")
        // Video preloading runs only on Wi-Fi, while the fragment is attached and the tab is
        // visible.
        if (!NetworkUtils.isWifi(RuntimeInfo.getAppContext())) {
            return
        }
        if (!isAdded) {
            return
        }
        if (binding?.recyclerView == null || !userVisibleHint) {
            return
        }
        val firstPositini = getFirstVisiblePosition();
        val lastPositin = getLastVisiblePosition()
        KLog.i("HomeMaterialSubFragment", "preload video begin $firstPositini $lastPositin")
        val headerLayoutCount = adapter?.headerLayoutCount ?: 0
        if (lastPositin != NO_POSITION) {
            if (adapter?.data == null) return
            // Converts adapter positions to data indexes; with one header, visible positions 1 to
            // 6 become indexes 0 to 5 and six items are prepared.
            var firstPosition = Math.max(0, firstPositini - Math.max(0, headerLayoutCount))
            var lastPosition = lastPositin - Math.max(0, headerLayoutCount)

            KLog.i("HomeMaterialSubFragment", "preload video=== $firstPosition $lastPosition ${binding?.recyclerView?.childCount}")

            // A range of a single visible item, or a last position beyond the loaded data,
            // prepares nothing.
            if (lastPosition <= firstPosition) return
            if (adapter?.data!!.size <= lastPosition) return
            val subData = adapter?.data?.subList(firstPosition, lastPosition + 1)
            val pendingList = ArrayList<VideoBasicInfoDto>()

            KLog.i("HomeMaterialSubFragment", "preload video=== sublist=${subData?.size}")

            subData?.let { list ->

                for (item in list) {
                    // Items that the converter cannot turn into video info are skipped; the rest
                    // get a video URL picked for the computed item height.
                    MaterialVideoConverter.convert(item)?.apply {
                        resUrl = item.getMultPreVideo(MultiResChooser(getCalcHeight()))
                        pendingList.add(this)
                    }
                }
                if (pendingList.size > 0) {
                    KLog.i("HomeMaterialSubFragment", "preload video size==${pendingList.size}")
                    SmallVideoPrepareManager.prepareVisibleVideos(binding?.recyclerView!!, pendingList)
                }
            }

        }
    }

    private fun showEmptyView() {
        if (emptyStubView == null) {
            // The placeholder stub is inflated only while no inflated view is held, so repeated
            // calls do not inflate it again.
            emptyStubView = binding?.placeholderLayout?.getViewStub()?.inflate()
        }
    }

    private fun hideEmptyView() {
        if (emptyStubView != null && emptyStubView!!.visibility != View.GONE) {
            emptyStubView?.visibility = View.GONE
            // Dropping the reference after hiding means a later showEmptyView goes through the
            // stub again.
            emptyStubView = null
        }
    }

    private fun reportExposure() {


        val firstVisibleItemPosition = getFirstVisiblePosition()
        val lastVisibleItemPosition = getLastVisiblePosition()

        val events = hashMapOf<String?, StatEvent>()

        if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0) return
        val headerLayoutCount = adapter?.headerLayoutCount ?: 0
        // Converts the visible adapter range to data indexes by removing header rows; the start is
        // clamped to 0, the end is not.
        val startPosition = Math.max(0, firstVisibleItemPosition - headerLayoutCount)
        val endPosition = lastVisibleItemPosition - headerLayoutCount

        KLog.i("HomeMaterialSubFragment", "=== start postion=== $headerLayoutCount $startPosition $endPosition ${adapter?.data?.size}")
        if (startPosition < 0 || endPosition < 0) return

        if (events.size > 0) {
            HomeReporter.getInstance().submitEvents(events)
        }
    }


    private fun getFirstVisiblePosition(): Int {
        // Requires initView to have run; a null layoutManager throws instead of returning a
        // position.
        var position = 0
        val lm = layoutManager
                ?: throw RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager")

        val lastPositions = IntArray(lm.spanCount)
        layoutManager!!.findFirstVisibleItemPositions(lastPositions)
        position = findMinPosition(lastPositions)
        return position
    }

    /*
 * get the minimum value in the array
 */
    private fun findMinPosition(lastPositions: IntArray): Int {
        // Returns the smallest entry; the array holds one value per span and is never empty for a
        // manager with at least one span.
        var min = lastPositions[0]
        for (value in lastPositions) {
            if (value < min) {
                min = value
            }
        }
        return min
    }

    /*
     * getLastVisiblePosition
     */
    private fun getLastVisiblePosition(): Int {
        var position = 0
        val lm = layoutManager
                ?: throw RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager")

        val lastPositions = IntArray(lm.spanCount)
        layoutManager!!.findLastVisibleItemPositions(lastPositions)
        position = findMaxPosition(lastPositions)
        return position
    }

    private fun findMaxPosition(lastPositions: IntArray): Int {
        var max = lastPositions[0]
        for (value in lastPositions) {
            // Using >= still returns the largest entry; ties change nothing.
            if (value >= max) {
                max = value
            }
        }
        return max
    }


    @RuntimeMethod
    fun onShowMemoryEvent(postionInfo: PositionInfo) {
        KLog.d("HomeMaterialSubFragment", "onShowMemoryEvent ")
        // The panel appears only when the "enable_show_memory_switch" preference is on; it shows
        // positionX as available megabytes and positionY as total gigabytes, and otherwise stays
        // hidden.
        if (CommonPref.instance().getBoolean("enable_show_memory_switch", false)) {
            
            binding?.memoryPan?.let {
                it.visibility = View.VISIBLE
                it.text = "avaiable: ${postionInfo.positionX}M / total: ${postionInfo.positionY}G"
            }
        } else {
            binding?.memoryPan?.let {
                it.visibility = View.GONE
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // A non-null scroll listener means initView ran, and only then are the reporter's
        // collected events cleared.
        if (scrollListener != null) {
    
            HomeReporter.getInstance().clear()
        }
        // Releases the adapter's hold on the preview view, which this fragment does not own.
        adapter?.clearPreviewView()
    }

    fun setVideoPreviewView(previewView: VideoPreviewView?) {
        this.videoPreviewView = previewView
    }

    fun releaseVideoPreview() {
        // Clears only this fragment's reference; an adapter that already received the view keeps
        // its copy until onDestroy.
        videoPreviewView = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun getCalcHeight(): Int {
        if (calcHeight > 0) {
            KLog.d("HomeMaterialSubFragment", "getCalcHeight=== $calcHeight")
            return calcHeight
        }
        // Computed once from the real screen width, then reused; for example a width of 1080 gives
        // 1080 × 0.47 × 1.776 ≈ 901.5, truncated to 901.
        calcHeight = (ScreenUtils.getScreenRealWidth(BasicConfig.getInstance().appContext) * 0.47 * 1.776F).toInt()
        return calcHeight
    }

}
