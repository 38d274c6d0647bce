/*
 * Shows the local music list in a ListView and keeps it in step with events from the music
 * service. onCreateView inflates the layout, and initView fills the adapter from IMusicStoreCore,
 * shows the loading text and wires the click and long-click handlers. Events delivered through the
 * binder then either replace the list and hide loading (MusicListEvent) or reset play states
 * (FlagEvent). Long-pressing a user-recorded item opens a confirm dialog that removes and deletes
 * it, and onDestroy resets any item still marked PLAY.
 */
package com.template.list.music.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.template.edit.videoeditor.component.BaseLinkFragment;
import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.MusicListEvent;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.service.IMusicStoreCore;
import com.template.util.log.MLog;
import com.template.util.share.DialogLinkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐
 */
public class LocalMusicFragment extends BaseLinkFragment {

    private ListView listView;
    private MusicListAdapter localMusicAdapter;
    /**
     * Set from setUserVisibleHint; refreshMuiscInfoState does nothing while it is false, so the
     * play states of a hidden page are left as they are.
     */
    private boolean visibleToUser;
    /**
     * True only for the first initView call on this instance; it is passed to getLocalMusicList
     * and then cleared, so a view recreated for the same fragment passes false.
     */
    private boolean firstLoad = true;

    /**
     * 创建fragment实例
     */
    public static LocalMusicFragment newInstance() {
        return new LocalMusicFragment();
    }

    private String pendingFilter;

    /**
     * 设置用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }

    private View rootView;

    /**
     * 创建view
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_local_music_store, container, false);

        initView(rootView);

        return rootView;
    }

    /**
     * 初始化视图
     */
    void initView(View rootView) {
        listView = rootView.findViewById(R.id.local_muisc_list);
        localMusicAdapter = new MusicListAdapter(getContext());
        localMusicAdapter.setFilter(this.pendingFilter);
        listView.setAdapter(localMusicAdapter);
        List<MusicStoreInfoData> musicInfoList = tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).getLocalMusicList(5000, Long.MAX_VALUE, firstLoad);
        firstLoad = false;
        // Must be looked up before showLoading below, which does nothing while loadingView is
        // null.
        loadingView = rootView.findViewById(R.id.loading_text);

        showLoading();
        tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).addUserTalkSongMusicToList(newEmptySongList());

        // Shows the synchronously returned list straight away; the loading text stays until a
        // MusicListEvent reaches onRequestLocalMusicList, which replaces this data and hides it.
        localMusicAdapter.setData(musicInfoList);

        localMusicAdapter.setOnMusicChosenListener(data -> LocalMusicFragment.this.onMusicChosen(data));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MLog.info("LocalMusicFragment", "onItemClick");
                // getMusicItem may return null for the position, in which case the click is
                // ignored.
                MusicStoreInfoData musicInfoData = localMusicAdapter.getMusicItem(position);
                if (null != musicInfoData) {
                    localMusicAdapter.onMusicClick(musicInfoData);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MLog.info("LocalMusicFragment", "onItemLongClick");
                MusicStoreInfoData musicInfoData = localMusicAdapter.getMusicItem(position);
                // Only items flagged isUserRecord can be deleted; a long press on any other item
                // only logs.
                if (null != musicInfoData && musicInfoData.isUserRecord ) {
                    confirmDelete(musicInfoData);
                }
                // Returning false reports the long press as not consumed, even when the dialog was
                // opened.
                return false;
            }
        });
    }


    private void onMusicChosen(MusicStoreInfoData data) {


        if (data != null) {
            localMusicAdapter.chooseMusic(data);
        }
    }


    private View loadingView;

    @Override
    public void showLoading() {
        if(loadingView!= null){
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public synchronized void hideLoading() {
        super.hideLoading();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void confirmDelete(final MusicStoreInfoData musicInfo) {
        getDialogLinkManager().showContentMessageOkCancelDialog(getString(R.string.music_confirm_deletion), getString(R.string.confirm_deletion), getString(R.string.think_a_little), true, true, new DialogLinkManager.OkCancelDialogListener() {

            @Override
            public void onOk() {
                // All steps share one try, so if any of them throws, the later ones are skipped
                // and only the error is logged; for example, a failure in playMusic leaves the
                // file on disk while the item is already gone from the list.
                try {
                    tv.athena.core.module.SlyBridge.Companion.post(new PushMessageParser(musicInfo));
                    localMusicAdapter.getDataList().remove(musicInfo);
                    localMusicAdapter.notifyDataSetChanged();
                    List<MusicStoreInfoData> tempList = tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).getLocalMusicList(5000, Long.MAX_VALUE);
                    tempList.remove(musicInfo);

                    tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).playMusic(musicInfo.musicPath, false);

                    // The deletion result is only logged; the list entries were removed whether or
                    // not the file goes away.
                    boolean isSuccess = tv.athena.util.common.FileUtils.deleteFile(musicInfo.musicPath);
                    MLog.info("LocalMusicFragment", "delete file ret =" + isSuccess);
                } catch (Throwable ex) {
                    MLog.error("LocalMusicFragment", "ex=" + ex);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }


    @tv.athena.annotation.RuntimeMethod
    public void onRequestLocalMusicList(MusicListEvent musicListEvent) {
        // Both guards leave the list untouched when the fragment is detached or not added, so a
        // late event cannot update a discarded UI.
        if (isDetached()) {
            Log.w("LocalMusicFragment", "onRequestLocalMusicList: isDetached");
            return;
        }
        if (!isAdded()) {
            Log.w("LocalMusicFragment", "onRequestLocalMusicList: isDetached");
            return;
        }
        List<MusicStoreInfoData> musicInfoList = musicListEvent.getMusicList();
        hideLoading();
        // The adapter is null until initView has run, so an event arriving before the view exists
        // only hides loading.
        if (localMusicAdapter != null) {
            localMusicAdapter.setData(musicInfoList);
            // An empty result shows the no-data view on rootView instead of an empty list.
            if (localMusicAdapter.getCount() == 0) {
                showNoDataView(rootView, R.drawable.bg_null_music, getString(R.string.music_local_no_data));
            }
        }
    }


    /**
     * 刷新音乐状态
     */
    @tv.athena.annotation.RuntimeMethod
    public void refreshMuiscInfoState(FlagEvent event) {
        if (isDetached()) {
            Log.w("LocalMusicFragment", "refreshMusicInfoState: isDetached");
            return;
        }
        boolean isLocal = event.getFlag();
        MLog.info("LocalMusicFragment", "refreshMusicInfoState isLocal = %b, visibleToUser = %b", isLocal, visibleToUser);
        // Acts only when visible and the flag is false: for example, a false flag with three
        // items, one of them PLAY, leaves all three NORMAL and redraws the list, while a true flag
        // changes nothing.
        if (visibleToUser) {
            if (localMusicAdapter != null && !isLocal) {
                List<MusicStoreInfoData> localMusicList = localMusicAdapter.getDataList();
                for (MusicStoreInfoData localMusicInfo : localMusicList) {
                    localMusicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                }
                localMusicAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public View.OnClickListener createReloadListener() {
        // Reload asks the service again with the first-load flag set; the return value is dropped,
        // so the shown list changes only when onRequestLocalMusicList runs.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).getLocalMusicList(5000, Long.MAX_VALUE, true);
            }
        };
    }

    private List<MusicStoreInfoData> newEmptySongList() {
        return new ArrayList<>();
    }


    @Override
    public void onDestroy() {
        // The view may never have been created, so the adapter can be missing
        if (localMusicAdapter != null) {
            // Each item still marked PLAY is set back to NORMAL and passed to playMusic with false
            // before the base class is destroyed; the adapter itself is torn down only after
            // super.onDestroy.
            List<MusicStoreInfoData> list = localMusicAdapter.getDataList();
            for (int i = 0; i < list.size(); i++) {
                MusicStoreInfoData musicInfo = list.get(i);
                if (musicInfo.playState == IMusicStoreClient.PlayState.PLAY) {
                    musicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                    tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).playMusic(musicInfo.musicPath, false);
                }
            }
        }
        super.onDestroy();
        if (localMusicAdapter != null) {
            localMusicAdapter.onDestroy();
        }
    }
}
