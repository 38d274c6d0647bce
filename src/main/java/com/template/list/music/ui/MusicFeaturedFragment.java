/*
 * Shows one paged music list for a single navigation tab, with an expandable navigation header
 * above it, and keeps each row's download, play and collection state in step with incoming events.
 * The arguments carry a MusicStoreNavInfo whose id becomes typeId. onViewCreated builds the list,
 * header and pull-to-refresh, then either shows cached header and list data and refetches, or
 * starts an automatic refresh. Requests go out through the IMusicStoreCore service and replies
 * come back as events, which the generated binder routes to the public handler methods and drops
 * once the fragment is garbage collected. isRefreshing and nextCursor are set before each request
 * and decide whether a reply replaces or appends rows and where the next page starts.
 */
package com.template.list.music.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.template.edit.videoeditor.component.BaseFragment;
import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.MusicEvent;
import com.template.list.music.event.MusicPageEvent;
import com.template.list.music.event.NavEvent;
import com.template.list.music.event.NavListEvent;
import com.template.list.music.event.PathIndexEvent;
import com.template.list.music.event.PlayStateEvent;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.repo.MusicStoreNavInfo;
import com.template.list.music.service.IMusicStoreCore;
import com.template.util.log.MLog;
import com.template.util.xml.CommonUtils;

import java.util.List;

import tv.athena.annotation.RuntimeMethod;
import tv.athena.core.axis.Axis;
import tv.athena.core.module.SlyBridge;
import tv.athena.klog.api.KLog;
import tv.athena.util.StringUtils;
import tv.athena.util.validation.Validator;

/**
 * 音乐素材库的首页TAB精选页
 */
public class MusicFeaturedFragment extends BaseFragment {

    private static String TAG = "MusicFeaturedFragment";


    private RecyclerView mRecyclerView;

    /**
     * Created in initView, so it is null until the view exists; onDestroy and several handlers
     * check for this.
     */
    private MusicFeaturedAdapter adapter;
    /**
     * Read back from the arguments in onCreate; its id selects which tab's pages this fragment
     * accepts.
     */
    private MusicStoreNavInfo navInfo;

    private SmartRefreshLayout refreshLayout;

    private View statusContainer;
    private TextView statusText;
    private ImageView statusImage, noVideoImage;

    private MyMusicNavExpandHeader navHeader;

    /**
     * Time in milliseconds of the last accepted pull-to-refresh; the starting zero lets the first
     * pull through.
     */
    private long lastRefreshTime = 0;

    private boolean isLoading = false;

    /**
     * True while the pending request is for a first page; the page handler then replaces the rows
     * instead of appending them, and saves the cache.
     */
    private boolean isRefreshing = false;

    /**
     * Cursor returned with the last page; it is reset to empty for a first page and passed back as
     * is for the next page.
     */
    private String nextCursor; //下次加载CUR

    /**
     * Stays zero when there are no arguments or no nav info; page and error events carrying
     * another index are ignored.
     */
    private int typeId;

    private MusicCollectionViewModel viewModel = null;

    /**
     * Stores navInfo in the arguments bundle under "key_nav_info" so that onCreate can read it
     * back, also when the fragment is recreated.
     */
    public static MusicFeaturedFragment newInstance(MusicStoreNavInfo navInfo) {
        MusicFeaturedFragment fragment = new MusicFeaturedFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_nav_info", navInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            navInfo = args.getParcelable("key_nav_info");
            if (navInfo != null) {
                typeId = navInfo.id;
            }
        }
        // The view model is scoped to this fragment and used by the collect listener to toggle a
        // song's collected flag.
        initViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_featured, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusContainer = view.findViewById(R.id.status_container);
        statusText = view.findViewById(R.id.status_tv);
        statusImage = view.findViewById(R.id.status_img);
        noVideoImage = view.findViewById(R.id.status_novideo);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        // initView uses every view found above, and it dereferences mRecyclerView, refreshLayout
        // and statusImage without checks.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The adapter is null if the view was never created.
            adapter.onDestroy();
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MusicCollectionViewModel.class);
    }

    private void initView() {

        // refreshItem casts the layout manager to LinearLayoutManager, so it must stay one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new MusicFeaturedAdapter(getContext());
        mRecyclerView.setAdapter(adapter);

        navHeader = new MyMusicNavExpandHeader(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        navHeader.setLayoutParams(layoutParams);
        navHeader.setVisibility(View.VISIBLE);
        adapter.setHeaderAndEmpty(true);
        // The header takes the first adapter positions, so data index i sits at i plus
        // getHeaderLayoutCount, as refreshItem computes.
        adapter.addHeaderView(navHeader);



        refreshLayout.setEnableRefresh(true);//启用下拉刷新
        refreshLayout.setEnableLoadmore(true);//启用上拉加载


        //导航点击
        navHeader.setMusicNavClickListener(data -> postNavClickEvent(data));
        // The status image works as a retry button that requests the first page again.
        statusImage.setOnClickListener(this::onStatusImageClick);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull within 3000 ms of the last accepted one sends no request. For example,
                // last accepted at 10000 ms: a pull at 12500 ms gives 2500, below 3000, and is
                // dropped, while a pull at 13000 ms is accepted.
                if (System.currentTimeMillis() - lastRefreshTime < 3000) {
                    KLog.i("MsgCenterFragment", "避免重复刷新。。。");
                    // No reply will arrive to close the indicator this pull opened, so it is
                    // closed here.
                    MusicFeaturedFragment.this.refreshLayout.finishRefresh();
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                requestFirstPage();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Continues from the cursor stored by the last page reply.
                loadNextPage();
            }
        });


        adapter.setCollectListener(new MusicFeaturedAdapter.OnCollectedListener() {
            @Override
            public void onCollected(MusicStoreInfoData music) {
                if (!checkNetworkAvailable()) {
                    return;
                }
                // Taps within 500 ms of the previous one are dropped.
                if (CommonUtils.isFastClick(500)) { //防止重复点击
                    return;
                }
                // Asks for the opposite of the row's current collected flag; the row itself
                // changes later, when onMusicCollectionEvent arrives.
                viewModel.collectMusic(music.id, !music.isCollected());
            }
        });

        //检测是否有缓存，
        if (Axis.Companion.getService(IMusicStoreCore.class).hasCacheReqData()) {
            // With a cache, the header and list are filled from it at once (replacing the rows)
            // and a fresh first page is still requested; without one, autoRefresh runs the refresh
            // listener, which calls requestFirstPage.
            navHeader.setData(Axis.Companion.getService(IMusicStoreCore.class).getCacheNavReqData());
            adapter.updateData(true, Axis.Companion.getService(IMusicStoreCore.class).getCacheHomeMusicReqData());
            requestFirstPage();
        } else {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 发送点击事件
     */
    private static void postNavClickEvent(MusicStoreNavInfo data) {
        // Null data is dropped; otherwise a NavEvent is posted on the event bus for other
        // listeners.
        if (data != null) {
            SlyBridge.Companion.post(new NavEvent(data));
        }
    }


    private void onStatusImageClick(final View view) {
        requestFirstPage();
    }


    /**
     * 请求音乐素材库Nav
     */
    private void requestFirstPage() {
        // The flag and the empty cursor must be set before the requests, so that the reply
        // replaces the list and updates the cache; the navigation list is requested again as well.
        isRefreshing = true;
        nextCursor = "";
        Axis.Companion.getService(IMusicStoreCore.class).requestNavDataNew();
        Axis.Companion.getService(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, nextCursor, "");
    }


    //加载更多
    private void loadNextPage() {
        // Clearing the flag makes the reply append to the list and skip the cache save.
        isRefreshing = false;
        Axis.Companion.getService(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, nextCursor, "");
    }


    @RuntimeMethod
    public void onRequestMusicStoreNavInfo(NavListEvent event) {
        List<MusicStoreNavInfo> navInfos = event.getNavInfos();
        MLog.info(TAG, "onRequestMusicStoreNavInfo navInfo size() = %d ", navInfos.size());
        // An empty list leaves the current header as it is.
        if (navInfos != null && navInfos.size() > 0) {
            navHeader.setData(navInfos);
        }
    }


    @RuntimeMethod
    public void onRequestMusicStoreInfoData(MusicPageEvent musicPageEvent) {
        List<MusicStoreInfoData> infoDataList = musicPageEvent.getMusicList();
        // Pages for every tab arrive as the same event type, so a page whose index differs from
        // typeId is ignored.
        int tabIndex = musicPageEvent.getIndex();
        //判断分页和原Id是否相同
        if (typeId != tabIndex) {
            return;
        }
        MLog.info(TAG, "onRequestMusicStoreInfoData  = %d ", infoDataList.size());
        hideStatusView();
        // The refresh indicator always closes; at the end of the data further loading is stopped,
        // otherwise automatic load-more is enabled and the load indicator closes as successful.
        refreshLayout.finishRefresh();
        if (musicPageEvent.isEnd) {
            refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            refreshLayout.setEnableAutoLoadmore(true);
            refreshLayout.finishLoadmore(true);
        }

        // Saved for loadNextPage.
        nextCursor = musicPageEvent.getNextCursor();

        adapter.updateData(isRefreshing, infoDataList);
        // When the adapter reports no items after the update, the empty state is shown.
        if (adapter.getItemCount() == 0) {
            showEmptyView();
        }

        //更新本地缓存数据
        if (isRefreshing) {
            // The cache is saved only after a first page, so the next initView can show it.
            Axis.Companion.getService(IMusicStoreCore.class).savaCacheMusicAndNavReqData();
        }
    }

    @RuntimeMethod
    public void onMusicStoreInfoDataError(PathIndexEvent musicStoreInfoErr) {
        // Errors for other tabs are ignored, as with pages.
        int typeIID = musicStoreInfoErr.getIndex();
        if (typeId != typeIID) {
            return;
        }

        refreshLayout.finishRefresh();
        // When rows are already shown, the error only closes the load indicator; with no rows,
        // loading stops and the retry view appears.
        if (null != adapter && !StringUtils.empty(adapter.getDataList())) {
            refreshLayout.finishLoadmore();
        } else {
            refreshLayout.finishLoadmoreWithNoMoreData();
            showLoadError();
        }
    }


    //更新音乐下载状态
    @RuntimeMethod
    public void refreshMusicDownloadState(MusicEvent musicEvent) {
        MusicStoreInfoData musicStoreDownLoadInfo = musicEvent.getMusic();
        // A DOWNLOADING update for a song with a non-blank musicFunction is ignored entirely; an
        // ERROR update shows a toast and still updates the row below.
        if (musicStoreDownLoadInfo != null) {
            if (!Validator.isBlank(musicStoreDownLoadInfo.musicFunction)
                    && musicStoreDownLoadInfo.state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
                return;
            }
            if (musicStoreDownLoadInfo.state == IMusicStoreClient.DownLoadState.ERROR) {
                showToast(getString(R.string.music_download_error));
            }
            List<MusicStoreInfoData> musicList = adapter.getDataList();
            // Linear search by id; only the first matching row is updated, then the loop stops.
            for (int i = 0; i < musicList.size(); i++) {
                MusicStoreInfoData musicData = musicList.get(i);
                if (musicStoreDownLoadInfo.id != musicData.id) {
                    continue;
                }
                musicData.musicPath = musicStoreDownLoadInfo.musicPath;
                musicData.musicProgress = musicStoreDownLoadInfo.musicProgress;
                // The play state is copied only when musicFunction is blank, so in the other case
                // the row keeps its own play state.
                if (Validator.isBlank(musicStoreDownLoadInfo.musicFunction)) {
                    musicData.playState = musicStoreDownLoadInfo.playState;
                }
                musicData.state = musicStoreDownLoadInfo.state;
                // Only a visible row is redrawn; rows off screen are not redrawn here, but their
                // data object already holds the new values.
                refreshItem(i, musicData);
                break;
            }
        }
    }

    @RuntimeMethod
    public void resetMusicPlayState(PlayStateEvent playStateEvent) {
        // A musicId of zero applies playState to every row instead of a single song.
        long musicId = playStateEvent.getMusicId();
        IMusicStoreClient.PlayState playState = playStateEvent.getPlayState();

        MLog.info(TAG, "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");
        if (adapter == null) {
            return;
        }
        List<MusicStoreInfoData> musics = adapter.getDataList();
        if (StringUtils.empty(musics)) {
            return;
        }
        for (int i = 0; i < musics.size(); i++) {
            MusicStoreInfoData music = musics.get(i);
            // With id zero, each row whose state differs is changed and cached, and one
            // notifyDataSetChanged after the loop redraws them all; otherwise only the first row
            // with that id is changed, cached and redrawn alone.
            if (musicId == 0) {
                if (music.playState != playState) {
                    music.playState = playState;
                    Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(music);
                }
            } else if (music.id == musicId) {
                music.playState = playState;
                Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(music);
                refreshItem(i, music);
                break;
            }
        }
        if (musicId == 0) {
            adapter.notifyDataSetChanged();
        }

    }

    private void refreshItem(int position, MusicStoreInfoData data) {
        int firstVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // Converts a data index into an adapter position. With one header, data index 4 becomes
        // position 5; with rows 2 to 8 visible it is redrawn, while position 10 would return
        // early.
        int adapterPosition = position + adapter.getHeaderLayoutCount();
        if (adapterPosition < firstVisibleItem || adapterPosition > lastVisibleItem) {
            return;
        }
        View currentView = mRecyclerView.getLayoutManager().findViewByPosition(adapterPosition);
        adapter.updateItemState(currentView, data);
    }


    //更新音乐信息状态
    @RuntimeMethod
    public void refreshMusicInfoState(FlagEvent event) {
        // True resets every row to NORMAL and writes each one to the cache; false hands the whole
        // list to the service to update states. In both cases the whole list is redrawn
        // afterwards.
        boolean isRefressh = event.getFlag();
        MLog.info(TAG, "refreshMusicInfoState isRefressh = %b, mTypeId = %d ", isRefressh, typeId);
        if (adapter != null) {
            if (isRefressh) {
                //重置了状态，缓存数据的状态没更新过来
                List<MusicStoreInfoData> musics = adapter.getDataList();
                for (MusicStoreInfoData musicStoreInfo : musics) {
                    musicStoreInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                    //音乐信息更新到缓存中
                    Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(musicStoreInfo);
                }

            } else {
                List<MusicStoreInfoData> musics = adapter.getDataList();
                Axis.Companion.getService(IMusicStoreCore.class).updateMusicInfoState(musics);
            }
            adapter.notifyDataSetChanged();

        }

    }

    @RuntimeMethod
    public void onMusicCollectionEvent(MusicCollectEvent event) {
        // Hands the song id and its new collected flag to the adapter, which updates the matching
        // row.
        adapter.updateCollectionState(event.getMusicId(), event.isCollect());
    }

    private void hideStatusView() {
        // The view fields are null before onViewCreated has run, hence the checks here and in the
        // two methods below.
        if (statusContainer != null) {
            statusContainer.setVisibility(View.GONE);
        }
    }

    private void showLoadError() {
        // Does nothing when the fragment is not attached.
        if (!isAdded()) {
            return;
        }
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }
        if (statusImage != null) {
            // The retry image is shown only for a load error; showEmptyView hides it.
            statusImage.setVisibility(View.VISIBLE);
        }
        if (noVideoImage != null) {
            // Network-failure picture and retry text; showEmptyView uses the no-data picture and
            // text instead.
            noVideoImage.setImageResource(R.drawable.bg_netfail_music);
            noVideoImage.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText(R.string.str_load_fail_and_retry);
        }
    }

    private void showEmptyView() {
        if (!isAdded()) {
            return;
        }
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }
        if (statusImage != null) {
            statusImage.setVisibility(View.GONE);
        }
        if (noVideoImage != null) {
            noVideoImage.setImageResource(R.drawable.bg_null_music);
            noVideoImage.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText(R.string.music_search_no_data);
        }
    }
}
