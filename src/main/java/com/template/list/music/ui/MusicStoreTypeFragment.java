/*
 * Shows one music-store category as a paged list with pull-to-refresh and load-more, and keeps
 * each item's play and collect state in step with bus events. Requests go out through the
 * IMusicStoreCore service, keyed by typeId and a cursor. Results come back as MusicPageEvent or
 * PathIndexEvent, which each instance receives and filters by typeId. Play-state changes arrive as
 * PlayStateEvent and FlagEvent; their handlers update both the list items and the service's
 * caches. Arguments are read in onCreate, and the view fields the handlers use are only assigned
 * in onViewCreated.
 */
package com.template.list.music.ui;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.template.edit.videoeditor.component.BaseLinkFragment;
import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.MusicPageEvent;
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

public class MusicStoreTypeFragment extends BaseLinkFragment {
    public static String TAG = "MusicStoreTypeFragment";
    /**
     * Time of the last accepted pull-to-refresh, in epoch milliseconds. Starting at 0 lets the
     * first refresh pass the 3000 ms throttle.
     */
    private long lastRefreshTime = 0;
    //当前分类的ID(取自导航信息)
    private int typeId;
    private TextView titleCenter;
    private ImageView titleBarLeft;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private MusicStoreInfoNewAdapter adapter;
    /**
     * Paging cursor: refreshData empties it, each page result replaces it, and loadMore sends it
     * unchanged to fetch the following page.
     */
    private String nextCursor;
    private View statusContainer;
    private ImageView statusImage;
    private TextView statusText;
    private boolean isEnd = false; //没有更多数据
    /**
     * True for a refresh and false for load-more. When the page result arrives it is passed to
     * adapter.updateData, and it gates the one-time play-state check.
     */
    private boolean isRefreshing = false;//刷新数据和加载更多标识
    //音乐从哪里进入
    private String fromPath = "";

    private int recordDuration = 0;//录制时长

    // 从导航进来的
    private MusicStoreNavInfo navInfo;
    private ImageView statusNoVideo;

    private MusicCollectionViewModel collectionViewModel = null;

    /**
     * Packs the arguments under the same keys that onCreate reads back. A fragment created without
     * them keeps typeId 0 and gets no title.
     */
    public static MusicStoreTypeFragment newInstance(MusicStoreNavInfo info, String fromPath, int recordDuration) {
        MusicStoreTypeFragment myfragment = new MusicStoreTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_nav_info", info);
        bundle.putString("music_from_path", fromPath);
        bundle.putInt("record_duration", recordDuration);
        myfragment.setArguments(bundle);
        return myfragment;
    }

    //创建后首次刷新数据时，需要检查playState状态
    private boolean pendingPlayStateCheck = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the service's auto-play-after-download flag each time a category page is
        // created.
        Axis.Companion.getService(IMusicStoreCore.class).setEnableAutoPlayAfterDownloaded(true);
        int orientation = getActivity().getResources().getConfiguration().orientation;
        Bundle bundle = getArguments();
        if (bundle != null) {
            navInfo = bundle.getParcelable("key_nav_info");
            if (navInfo != null) {
                // typeId stays 0 when no nav info was passed. It is the value that every request
                // and every incoming page or error event is matched against.
                typeId = navInfo.id;
            }
            fromPath = getArguments().getString("music_from_path");
            recordDuration = getArguments().getInt("record_duration");
        }
        // Arms the one-time play-state check, which the first non-empty refresh result consumes.
        pendingPlayStateCheck = true;
        initViewModel();
    }

    private void initViewModel() {
        collectionViewModel = ViewModelProviders.of(this).get(MusicCollectionViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_normatype, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBarLeft = view.findViewById(R.id.titlebar_left);
        titleCenter = view.findViewById(R.id.titlebar_center);
        statusContainer = view.findViewById(R.id.status_container);
        statusText = view.findViewById(R.id.status_tv);
        statusImage = view.findViewById(R.id.status_img);
        statusNoVideo = view.findViewById(R.id.status_novideo);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        titleBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        // Tapping the retry image reloads through refreshData directly, so it bypasses the
        // pull-to-refresh throttle.
        statusImage.setOnClickListener(v -> post(v));
        initView();
    }

    private void post(View v) {
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adapter != null) {
            adapter.onDestroy();
        }
        // Stops playback of any item still marked PLAY when the fragment is destroyed.
        stopMusic();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        this.adapter = new MusicStoreInfoNewAdapter(getContext(), fromPath, recordDuration);
        mRecyclerView.setAdapter(adapter);
        adapter.setPageIndex(typeId);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A second pull within 3000 ms of the last accepted one only closes the spinner.
                // For example, with the last refresh at 10000 ms and now at 12000 ms, the gap is
                // 2000 < 3000, so no request is sent.
                if (System.currentTimeMillis() - lastRefreshTime < 3000) {
                    KLog.i("MsgCenterFragment", "避免重复刷新。。。");
                    MusicStoreTypeFragment.this.refreshLayout.finishRefresh();
                    return;
                }
                MusicStoreTypeFragment.this.lastRefreshTime = System.currentTimeMillis();
                refreshData();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        adapter.setCollectListener(new MusicStoreInfoNewAdapter.OnCollectListener() {
            @Override
            public void onCollected(MusicStoreInfoData musicInfoData) {
                if (!MusicStoreTypeFragment.this.checkNetwork()) {
                    return;
                }
                if (CommonUtils.isFastClick(500)) {
                    return;
                }
                // This runs only after a network check and a 500 ms fast-click filter. It sends
                // the inverse of the item's current collected flag, so each accepted tap toggles
                // it.
                collectionViewModel.collectMusic(musicInfoData.id, !musicInfoData.isCollected());
            }
        });

        if (navInfo != null) {
            titleCenter.setText(navInfo.name);
        }
        // autoRefresh drives the refresh listener above, so the first page load goes through
        // onRefresh and refreshData. Because lastRefreshTime is still 0, it passes the throttle.
        refreshLayout.autoRefresh();
    }

    private void refreshData() {
        isRefreshing = true;
        // An empty cursor makes the request start from the first page.
        nextCursor = "";
        Axis.Companion.getService(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, nextCursor, "");
    }

    private void loadMore() {
        isRefreshing = false;
        Axis.Companion.getService(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, nextCursor, "");
    }

    /**
     * 停止Music播放
     */
    private void stopMusic() {
        // Each item found in PLAY is set to NORMAL and written to the cache. The service is then
        // told to stop, and a FlagEvent(true) is posted, which refreshMuiscInfoState handles by
        // resetting the whole list to NORMAL. This happens once per playing item.
        List<MusicStoreInfoData> data = adapter.getData();
        if (null != data) {
            for (int i = 0; i < data.size(); i++) {
                MusicStoreInfoData music = data.get(i);

                if (music.playState == IMusicStoreClient.PlayState.PLAY) {
                    music.playState = IMusicStoreClient.PlayState.NORMAL;
                    // 更新缓存中的playState
                    Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(music);
                    // 停止播放
                    Axis.Companion.getService(IMusicStoreCore.class).stopMusic();
                    SlyBridge.Companion.post(new FlagEvent(true));
                }
            }
        }
    }

    @RuntimeMethod
    public void onRequestMusicStoreInfoData(MusicPageEvent event) {
        List<MusicStoreInfoData> data = event.getMusicList();
        // Page results are broadcast to every category fragment. The event index is compared with
        // typeId, and results for other categories are ignored.
        int dataTypeId = event.getIndex();

        // 不是当前页面发起的请求，不更新UI，直接return
        if (typeId != dataTypeId) {
            return;
        }
        hideStatusView();
        refreshLayout.finishRefresh();
        // On the last page, load-more is closed with a no-more-data footer. Otherwise auto
        // load-more is re-enabled for the next scroll.
        if (event.isEnd) {
            isEnd = true;
            refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            refreshLayout.setEnableAutoLoadmore(true);
            refreshLayout.finishLoadmore();
        }
        nextCursor = event.getNextCursor();
        // Only refresh results feed the one-time play-state check, and it runs before the adapter
        // receives the data.
        if (isRefreshing) {
            checkPendingPlayState(data);
        }
        adapter.updateData(isRefreshing, data);
        // Emptiness is checked after the update, so an empty load-more page over an existing list
        // does not show the empty view.
        if (adapter.getItemCount() == 0) {
            showEmpty();
        }
    }

    /***
     * 首次刷新时，若列表中有非NORMAL状态的音乐，则重置播放状态
     * */
    private void checkPendingPlayState(List<MusicStoreInfoData> data) {
        // An empty page returns before the flag is cleared, so the check stays armed for the next
        // refresh.
        if (StringUtils.empty(data)) {
            return;
        }
        // At the first item that is not NORMAL, the loop posts two events and stops.
        // PlayStateEvent with music id 0 makes resetMusicPlayState reset every item in PLAY.
        // FlagEvent(false) makes refreshMuiscInfoState hand the list to the service's
        // updateMusicInfoState.
        if (pendingPlayStateCheck) {
            for (MusicStoreInfoData musicItem : data) {
                if (musicItem.playState != IMusicStoreClient.PlayState.NORMAL) {
                    KLog.w(TAG, "playstaus is not normal" + musicItem);
                    SlyBridge.Companion.post(new PlayStateEvent(0, IMusicStoreClient.PlayState.NORMAL));
                    SlyBridge.Companion.post(new FlagEvent(false));
                    break;
                }
            }
            pendingPlayStateCheck = false; // 只检查一次
        }
    }

    @RuntimeMethod
    public void onMusicStoreInfoDataError(PathIndexEvent pathIndexEvent) {
        int index = pathIndexEvent.getIndex();
        if (typeId != index) {
            return;
        }
        refreshLayout.finishRefresh();
        // When items are already shown, the failure only closes the load-more footer and the list
        // stays. When there are none, load-more is closed for good and the failure view appears;
        // its image retries on tap.
        if (adapter != null && !StringUtils.empty(adapter.getData())) {
            refreshLayout.finishLoadmore();
        } else {
            refreshLayout.finishLoadmoreWithNoMoreData();
            showLoadFailed();
        }
    }

    @RuntimeMethod
    public void resetMusicPlayState(PlayStateEvent event) {
        long musicId = event.getMusicId();
        IMusicStoreClient.PlayState playState = event.getPlayState();

        MLog.info(TAG, "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");
        if (adapter == null || StringUtils.empty(adapter.getData())) {
            return;
        }

        List<MusicStoreInfoData> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            MusicStoreInfoData musicItem = data.get(i);
            // Music id 0 targets every item currently in PLAY; any other id targets only the item
            // with that id. For example, id 42 with state NORMAL changes just item 42.
            if (musicId == 0) {
                if (musicItem.playState == IMusicStoreClient.PlayState.PLAY) {
                    musicItem.playState = playState;
                }
            } else {
                if (musicItem.id == musicId) {
                    musicItem.playState = playState;
                }
            }

            // 更新cache数据
            Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(musicItem);
            Axis.Companion.getService(IMusicStoreCore.class).updateLocalMusicInfoPlayState(musicItem);

            // Every item is written to the cache and the local store and redrawn if visible,
            // whether or not this pass changed its state.
            updateItemIfVisible(i, musicItem);
        }
    }

    private void updateItemIfVisible(int position, MusicStoreInfoData musicInfoData) {
        //局部刷新
        int firstVisibleItemId = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int endVisibleItemId = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // Only on-screen rows are redrawn in place. For example, with rows 3 to 9 visible,
        // position 12 is skipped here.
        if (position >= firstVisibleItemId && position <= endVisibleItemId) {
            View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
            adapter.refreshItemView(view, musicInfoData);
        }
    }

    /***
     *  重置或更新列表中音乐的状态，然后通知adapter刷新
     **/
    @RuntimeMethod
    public void refreshMuiscInfoState(FlagEvent event) {
        boolean isRefresh = event.getFlag();
        MLog.info(TAG, "refreshMusicInfoState isRefressh = %b, mTypeId = %d ", isRefresh, typeId);
        if (adapter != null) {
            // A true flag forces every item to NORMAL and writes each one to the cache. A false
            // flag leaves the items to the service's updateMusicInfoState. Either way, the whole
            // list is rebound afterwards.
            if (isRefresh) {
                for (MusicStoreInfoData item : adapter.getData()) {
                    item.playState = IMusicStoreClient.PlayState.NORMAL;
                    Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(item);
                }
            } else {
                Axis.Companion.getService(IMusicStoreCore.class).updateMusicInfoState(adapter.getData());
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideStatusView() {
        statusContainer.setVisibility(View.GONE);
    }

    private void showLoadFailed() {
        // Does nothing when the fragment is not attached to its activity.
        if (!isAdded()) {
            return;
        }
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }
        // Unlike showEmpty, this shows the retry image, which gives the user the tap target that
        // calls refreshData.
        if (statusImage != null) {
            statusImage.setVisibility(View.VISIBLE);
        }
        if (statusNoVideo != null) {
            statusNoVideo.setImageResource(R.drawable.bg_netfail_music);
            statusNoVideo.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText(R.string.str_load_fail_and_retry);
        }
    }

    private void showEmpty() {
        if (!isAdded()) {
            return;
        }
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }
        if (statusImage != null) {
            // The retry image is hidden here, because an empty category has nothing to retry.
            statusImage.setVisibility(View.GONE);
        }
        if (statusNoVideo != null) {
            statusNoVideo.setImageResource(R.drawable.bg_null_music);
            statusNoVideo.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText(R.string.music_search_no_data);
        }
    }

    @RuntimeMethod
    public void onMusicCollectionEvent(MusicCollectEvent event) {
        // There is no typeId filter here, so every instance updates the matching music id in its
        // own adapter.
        adapter.updateCollectState(event.getMusicId(), event.isCollect());
    }
}
