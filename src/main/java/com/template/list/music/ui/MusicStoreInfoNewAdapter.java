/*
 * Backs a RecyclerView list of music store items: it binds each MusicStoreInfoData to a row and
 * wires the row's play, cover, shoot, use and collect controls. Row state lives in the data
 * objects themselves (playState, state, prepareState, isCollected). Handlers change those fields,
 * report them to the IMusicStoreCore service, and redraw either with notifyItemChanged and a
 * payload or with a full refresh. The download being followed is tracked in downloadingMusic and
 * downloadAction: a click starts it and shows the progress dialog, refreshMusicDownloadState
 * advances it from bus events, and finish, error or cancel clear it through resetDownloadState.
 * The constructors subscribe to the event bus, and onDestroy unsubscribes and disposes pending
 * RxJava work.
 */
package com.template.list.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.videoeditor.dialog.VeLoadingDialog;
import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.data.IMusicStoreClient.DownLoadState;
import com.template.list.music.data.IMusicStoreClient.PlayState;
import com.template.list.music.event.IndexEvent;
import com.template.list.music.event.MusicEvent;
import com.template.list.music.event.MusicSortEvent;
import com.template.list.music.helper.DebouncedClickListener;
import com.template.list.music.helper.PathUtils;
import com.template.list.music.repo.MusicBeatConfig;
import com.template.list.music.repo.MusicRepository;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.service.IMusicStoreCore;
import com.template.list.music.transcode.MusicTranscoder;
import com.template.util.BasicConfig;
import com.template.util.FileUtil;
import com.template.util.NetworkUtils;
import com.template.util.StringUtils;
import com.template.util.YYFileUtils;
import com.template.util.http.RequestManager;
import com.template.util.log.MLog;
import tv.athena.util.toast.ToastUtils;
import com.template.util.widget.dialog.ProgressLoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicStoreInfoNewAdapter extends RecyclerView.Adapter<MusicStoreInfoNewAdapter.ViewHolder> {
    /**
     * The click handlers and bus events change items in this list in place, and each change is
     * followed by a notify call so the RecyclerView stays in step with it.
     */
    private List<MusicStoreInfoData> mData;
    private LayoutInflater mInflater;
    private OnCollectListener collectListener;
    private Context mContext;
    /**
     * This is the item whose download was started from this adapter. refreshMusicDownloadState
     * matches bus events against its id, and resetDownloadState clears it. Null means no download
     * is being followed.
     */
    private MusicStoreInfoData downloadingMusic;
    /**
     * Set only when a track starts playing from its network URL, and cleared by local playback.
     * onMusicPrepareState uses it to redraw that one row.
     */
    private MusicStoreInfoData playingMusic;
    /**
     * Holds DOWNLOAD_ACTION_SELECT (1) or DOWNLOAD_ACTION_SHOOT (2), depending on which button
     * started the followed download. It is reset to 0 by resetDownloadState.
     */
    private int downloadAction;
    /**
     * returnMusicResult compares this value to choose between opening the record screen and
     * returning a result. The empty default keeps equals() from being called on null when no
     * source was supplied.
     */
    private String fromSource = "";
    /**
     * Passed to the transcoder as amountInMilli. A value of 0 or less skips clipping in
     * handleMusicSelected.
     */
    private int clipLength = 0;
    private VeLoadingDialog loadingDialog;

    private ProgressLoadingDialog progressDialog;
    /**
     * Collects the beat-config loads and clip subscriptions so that onDestroy can dispose all of
     * them at once.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    
    private int pageIndex = 0;
    /**
     * The sort type attached to every MusicSortEvent this adapter posts.
     */
    private String recordFrom = "99";
    /**
     * The cover handler sets this to true and the row handler sets it to false, just before each
     * calls togglePlay.
     */
    public boolean isCoverPlay = false;
    /**
     * When true, binding writes each item's adapter position into its data. Otherwise the position
     * is set to -1.
     */
    public boolean showPosition;

    public MusicStoreInfoNewAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        // Only a MusicStoreActivity context supplies the source and clip length. Any other context
        // keeps the defaults above.
        if (mContext != null && mContext instanceof MusicStoreActivity) {
            fromSource = ((MusicStoreActivity) mContext).getFromSource();
            clipLength = ((MusicStoreActivity) mContext).getClipLength();
        }
        mData = new ArrayList<>();
        // Both constructors make this call; onDestroy makes the matching SlyBridge unsubscribe(this), so every
        // instance must reach onDestroy.
        tv.athena.core.module.SlyBridge.Companion.subscribe(this);
    }

    public MusicStoreInfoNewAdapter(Context context, String fromSource, int clipLength) {
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        this.fromSource = fromSource;
        this.clipLength = clipLength;
        mData = new ArrayList<>();
        tv.athena.core.module.SlyBridge.Companion.subscribe(this);
    }

    public void setPageIndex(int index){
        pageIndex = index;
    }

    public void setRecordFrom(String from){
        recordFrom = from;
    }

    public interface OnCollectListener {
        void onCollected(MusicStoreInfoData infoData);
    }

    public void setCollectListener(OnCollectListener listener) {
        this.collectListener = listener;
    }


    /**
     * Finds the first item with musicId and rebinds only that row with the "collection" payload.
     * bindItemWithPayloads handles that payload by updating just the collect icon.
     */
    public void updateCollectState(long musicId, boolean isCollect) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            MusicStoreInfoData musicStoreInfoData = mData.get(i);
            if (musicStoreInfoData != null && musicId == musicStoreInfoData.id) {
                musicStoreInfoData.isCollected = isCollect ? 1 : 0;
                notifyItemChanged(i, "collection");
                break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever rows are inserted or removed above
        // it.
        return position;
    }


    /**
     * With needClear the list is replaced, and without it the new items are appended. Either way
     * the whole list is redrawn. A null list changes nothing, even when needClear is true.
     */
    public void updateData(boolean needClear, List<MusicStoreInfoData> list) {
        if (list == null) {
            return;
        }
        if (needClear) {
            mData.clear();
            mData.addAll(list);
        } else {
            mData.addAll(list);
        }

        notifyDataSetChanged();
    }
    
    public void removeMusic(long musicId) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            MusicStoreInfoData musicStoreInfoData = mData.get(i);
            if (musicStoreInfoData != null && musicId == musicStoreInfoData.id) {
                // Removing inside the loop works only because of the break that follows; the size
                // captured above would be stale for any further pass.
                mData.remove(musicStoreInfoData);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void clearData() {
        if (tv.athena.util.StringUtils.empty(mData)) {
            return;
        }
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 取消全部音频播放 状态
     */
    public void resetPlayStates() {
        // Every non-null item is set to NORMAL and the whole list is redrawn, so no row keeps its
        // playing controls. The player itself is not told to stop here.
        if (mData != null) {
            for (MusicStoreInfoData info : mData) {
                if (info != null) {
                    if (PlayState.NORMAL != info.playState) {
                        info.playState = PlayState.NORMAL;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public List<MusicStoreInfoData> getData() {
        // Returns the live list rather than a copy, so a caller that changes it must also notify
        // the adapter.
        return this.mData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_music_item_v2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, List<Object> payloads) {
        bindItemWithPayloads(holder, position, payloads);
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {
        // A null payload list means a full bind.
        bindItemWithPayloads(holder, position, null);
    }


    public void bindItemWithPayloads(@NonNull final ViewHolder holder, int position, List<Object> payloads) {
        // Uses the holder's current adapter position instead of the position argument for the data
        // lookup.
        final int itemPosition = holder.getAdapterPosition();
        final MusicStoreInfoData musicInfo = mData.get(itemPosition);
        // The "collection" payload updates only the collect icon and returns early. The
        // "play_prepare" payload updates the cover and then falls through to the full bind below.
        if (payloads != null && payloads.contains("collection")) {
            holder.collectView.setSelected(musicInfo.isCollected());
            return;
        }
        if (payloads != null && payloads.contains("play_prepare")) {
            if (holder.coverContainer != null) {
                holder.coverContainer.setMusicState(musicInfo.imgUrl, musicInfo.prepareState, musicInfo.playState);
            }
        }

        if (showPosition) {
            musicInfo.position = itemPosition;
        } else {
            musicInfo.position = -1;
        }

        // The row and the cover keep their data under a keyed tag because the row view's plain tag
        // already holds the ViewHolder, which refreshItemView relies on. The buttons use the plain
        // tag instead.
        holder.rootView.setTag(R.id.music_store_info_container_clicked, musicInfo);

        holder.coverContainer.setTag(R.id.music_store_info_container_clicked,musicInfo);// music_cover_container


        holder.shootView.setTag(musicInfo);
        holder.collectView.setTag(musicInfo);
        holder.actionView.setTag(musicInfo);
        // Highlights the music store service's current search key inside the title.
        holder.nameView.setText(StringUtils.getHighlightText(musicInfo.name,
                tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).getMusicStoreSearchKey()));
        holder.timeView.setText(formatDuration(musicInfo.musicDuration));

        if (StringUtils.isEmpty(musicInfo.lyricUrl)) {
            holder.lyricView.setVisibility(View.GONE);
        } else {
            holder.lyricView.setVisibility(View.VISIBLE);
        }

        updateItemView(holder, musicInfo);

        holder.collectView.setOnClickListener(v -> MusicStoreInfoNewAdapter.this.onCollectClick(v));

        // Shoot button. If the file is downloaded and present, a playing track is paused first,
        // then the sort event is posted, after loading the beat config if needed. Otherwise, when
        // the network is available, a download starts and is marked as a shoot download.
        holder.shootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                final MusicStoreInfoData tag = (MusicStoreInfoData) view.getTag();
                if (tag == null) {
                    return;
                }
                MLog.info("MusicStoreInfoNewAdapter", "onNoDoubleClick : " + System.currentTimeMillis() + ",v : " + view);
                if (DownLoadState.FINISH == tag.state && FileUtil.isFileExist(tag.musicPath)) {
                    if (PlayState.PLAY == tag.playState) {
                        // 如果当前状态为播放，暂停及修改状态
                        togglePlay(tag, false);
                    }

                    // The loading dialog covers only the asynchronous load. With a cached config,
                    // or with no config path, the event is posted at once.
                    if (MusicRepository.getInstance().getCachedBeatConfig(tag.id) == null
                            && !tv.athena.util.StringUtils.isEmpty(tag.beatConfigPath)) {
                        showLoadingDialog();
                        Disposable disposable = MusicRepository.getInstance()
                                .getMusicBeatConfig(tag.id, tag.beatConfigPath)
                                .subscribe(config -> onBeatConfigLoaded(tag, config), e -> onBeatConfigError(tag, e));
                        disposables.add(disposable);
                    } else {
                        tv.athena.core.module.SlyBridge.Companion.post(new MusicSortEvent(tag).setSortType(recordFrom));
                    }
                } else if (checkNetwork()) {
                    // A false return means this click cancelled a running download, so nothing new
                    // is started.
                    if (toggleDownload(holder, tag)) {
                        tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).startDownloadMusic(tag, false);
                        downloadingMusic = tag;
                        downloadAction = DOWNLOAD_ACTION_SHOOT;// 点击拍摄按钮触发下载
                        showDownloadDialog();
                    }
                }
            }

            private void onBeatConfigLoaded(MusicStoreInfoData data, MusicBeatConfig config) throws Exception {
                dismissLoadingDialog();
                tv.athena.core.module.SlyBridge.Companion.post(new MusicSortEvent(data).setSortType(recordFrom));
            }

            private void onBeatConfigError(MusicStoreInfoData data, Throwable throwable) throws Exception {
                MLog.error("MusicStoreInfoNewAdapter", "getMusicBeatConfig ", throwable);
                dismissLoadingDialog();
                // A failed load still posts the sort event, so the flow continues without a beat
                // config.
                tv.athena.core.module.SlyBridge.Companion.post(new MusicSortEvent(data).setSortType(recordFrom));
            }

            @Override
            protected void onFastClick() {
            }
        });

        //点击播放
        holder.rootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                final MusicStoreInfoData tag = (MusicStoreInfoData) view.getTag(R.id.music_store_info_container_clicked);
                if (tag == null) {
                    return;
                }

                if (tag.playState != PlayState.PLAY
                        && !FileUtil.isFileExist(tag.musicPath)
                        && !checkNetwork()) {
                    return;
                }

                isCoverPlay = false;
                // Plays from the URL when there is no local file, and from the local path
                // otherwise.
                togglePlay(tag, !FileUtil.isFileExist(tag.musicPath));
            }

            @Override
            protected void onFastClick() {
            }
        });


        // Use button. A downloaded file is handed to handleMusicSelected with the progress dialog
        // showing, since clipping may run. Otherwise a download is started and marked as a select
        // download, to be finished in refreshMusicDownloadState.
        holder.actionView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                final MusicStoreInfoData tag = (MusicStoreInfoData) v.getTag();
                if (tag == null) {
                    return;
                }

                if (DownLoadState.FINISH == tag.state && YYFileUtils.isFileExisted(tag.musicPath)) {
                    showDownloadDialog();
                    handleMusicSelected(tag);
                } else {
                    boolean netWork = checkNetwork();
                    if (!netWork) {
                        return;
                    }
                    if (toggleDownload(holder, tag)) {
                        // 启动下载
                        tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).startDownloadMusic(tag, false);
                        downloadingMusic = tag;
                        downloadAction = DOWNLOAD_ACTION_SELECT;// 点击使用按钮触发下载
                        showDownloadDialog();
                    }
                }

            }

            @Override
            protected void onFastClick() {
            }
        });

        // Uses the same network gate as the row click, but records that playback came from the
        // cover.
        holder.coverContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                final MusicStoreInfoData tag = (MusicStoreInfoData) v.getTag(R.id.music_store_info_container_clicked);
                if (tag == null) {
                    return;
                }

                if (tag.playState != PlayState.PLAY
                    && !FileUtil.isFileExist(tag.musicPath)
                    && !checkNetwork()) {
                return;
            }

                isCoverPlay = true;
                togglePlay(tag, !FileUtil.isFileExist(tag.musicPath));

            }

            @Override
            protected void onFastClick() {
            }
        });
    }

    /**
     * 收藏
     */
    private void onCollectClick(View v) {
        // The adapter does not change isCollected here. The new state comes back through
        // updateCollectState or onMusicFavoriteEvent.
        if (collectListener != null) {
            MusicStoreInfoData tag = (MusicStoreInfoData) v.getTag();
            collectListener.onCollected(tag);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Caches the row's views and stores itself as the row view's tag, so refreshItemView can get
     * back to the holder from a plain View.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        MusicConverContainerLayout coverContainer;//music_cover_container

        TextView nameView;
        TextView lyricView;
        ImageView shootView;
        TextView actionView;
        View bottomView;
        ImageView collectView;
        TextView timeView;

        TextView singerView;//upload_music_singer_tv

        View rootView;

        ViewHolder(View view) {
            super(view);
            coverContainer = view.findViewById(R.id.music_cover_container);
            nameView = view.findViewById(R.id.music_name);
            lyricView = view.findViewById(R.id.music_lyric);
            shootView = view.findViewById(R.id.musicShoot);
            actionView = view.findViewById(R.id.musicAction);
            bottomView = view.findViewById(R.id.musicBottom);
            collectView = view.findViewById(R.id.collect);
            timeView = view.findViewById(R.id.music_time);
            singerView = view.findViewById(R.id.upload_music_singer_tv);
            rootView = view;
            itemView.setTag(this);
        }
    }


    /**
     * These values are stored in downloadAction. A value of 0 means no action is pending.
     */
    private static final int DOWNLOAD_ACTION_SHOOT = 2;// 点击拍摄按钮触发下载
    private static final int DOWNLOAD_ACTION_SELECT = 1;// 点击使用按钮触发下载

    /**
     * Builds the progress dialog once and reuses it afterwards. Cancelling the dialog rolls back
     * the followed download and clears the tracking fields. mContext must be a FragmentActivity
     * for the cast below.
     */
    private void showDownloadDialog() {
        if (progressDialog == null) {

            progressDialog = new ProgressLoadingDialog.Builder()
                    .text(mContext.getString(R.string.loading))
                    .canceledOnTouchOutside(false).build();
            progressDialog.setListener(new ProgressLoadingDialog.DialogListener() {
                @Override public void onDismiss() {
                    MLog.debug("MusicStoreInfoNewAdapter", "onDismiss");
                }

                @Override public void onCancel() {
                    MLog.debug("MusicStoreInfoNewAdapter", "onCancel");
                    cancelDownload(downloadingMusic);
                    resetDownloadState();
                }
            });
        }

        progressDialog.show((FragmentActivity) mContext, "MusicStore_download");

    }

    /**
     * Dismisses any copy already showing before it is shown again, reusing a single instance.
     * mContext must be a FragmentActivity.
     */
    public void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new VeLoadingDialog();
            loadingDialog.setCancelOutsize(false);
            loadingDialog.setFullScreen();
        }
        loadingDialog.show((FragmentActivity) mContext, "loading");
    }

    /**
     * Returns quietly if the dialog was never created or is not attached, so both beat-config
     * callbacks can call it.
     */
    public synchronized void dismissLoadingDialog() {
        if (loadingDialog == null) { return; }
        if (!loadingDialog.isAdded()) { return; }
        loadingDialog.dismiss();
    }

    private void handleMusicSelected(MusicStoreInfoData musicInfo) {
        // Clipping runs only when the service asks for a real clip and a positive clip length is
        // known. Otherwise the full file is returned.
        if (tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).isNeedRealClip() && clipLength > 0) {
            clipMusic(musicInfo, musicInfo.musicPath, 0, clipLength);
        } else {
            returnMusicResult(musicInfo);
        }
    }

    /**
     * Hands the chosen music back. The main and push sources open the record screen with the music
     * in the extras, and any other source sets RESULT_OK on the calling activity. In both cases
     * the hosting activity is finished, so mContext must be an Activity.
     */
    private void returnMusicResult(MusicStoreInfoData musicInfo) {
        tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).checkBeatConfig(musicInfo);
        Intent intent = new Intent();
        intent.putExtra("music_info", musicInfo);
        intent.putExtra("music_start_time", 0);
        int musicDuration = tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).getDuration(musicInfo.musicPath);
        MLog.info("MusicStoreInfoNewAdapter", "musicDuration :" + musicDuration);
        // Integer division drops the remainder: a value of 30500 is sent as 30.
        intent.putExtra("music_record_duration", musicDuration / 1000);
        if (fromSource.equals("music_from_main") || fromSource.equals("music_from_push")) {
            intent.setClassName(
                    BasicConfig.getInstance().getAppContext(),
                    "com.bi.minivideo.main.camera.record.RecordActivity");
            intent.putExtra("source_from", "99");
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        }

        ((Activity) mContext).finish();
    }


    /**
     * 播放器状态
     *
     * @param musicPlayEvent
     */
    @tv.athena.annotation.RuntimeMethod
    public void onMusicPrepareState(IndexEvent musicPlayEvent) {
        // Any index other than 2 sets every item's prepareState to 1 without a redraw. It then
        // redraws only the row played from the network, with the "play_prepare" payload.
        if (2 != musicPlayEvent.index) {
            Iterator<MusicStoreInfoData> iterator = mData.iterator();
            while (iterator.hasNext()) {
                MusicStoreInfoData infoItem = iterator.next();
                infoItem.prepareState = 1;
            }
            if (playingMusic != null) {
                updatePrepareState(playingMusic.id);
            }
        }
    }

    /**
     * Sets prepareState on the first match only and redraws it through the payload path rather
     * than with a full bind.
     */
    public void updatePrepareState(long musicId) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            MusicStoreInfoData musicStoreInfoData = mData.get(i);
            if (musicStoreInfoData != null && musicId == musicStoreInfoData.id) {
                musicStoreInfoData.prepareState = 1;
                notifyItemChanged(i, "play_prepare");
                break;
            }
        }
    }

    @tv.athena.annotation.RuntimeMethod
    public void onMusicFavoriteEvent(MusicFavoriteEvent event) {
        for (MusicStoreInfoData musicStoreInfoData : mData) {
            if (event.code == 0 && musicStoreInfoData.id == event.musicId) {
                if (event.eventType == 0) {
                    musicStoreInfoData.isCollected = 1;
                } else if (event.eventType == 1) {
                    musicStoreInfoData.isCollected = 0;
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    @tv.athena.annotation.RuntimeMethod
    public void refreshMusicDownloadState(MusicEvent musicEvent) {
        if (musicEvent.getMusic() != null && downloadingMusic != null
                && musicEvent.getMusic().id == downloadingMusic.id
               ) {
            if (musicEvent.getMusic().state == IMusicStoreClient.DownLoadState.FINISH) {
                if (downloadAction == DOWNLOAD_ACTION_SELECT) {
                    handleMusicSelected(musicEvent.getMusic());
                } else if (downloadAction == DOWNLOAD_ACTION_SHOOT) {
                    // 拍摄按钮触发的下载完成, 播放对应歌曲
                    togglePlay(musicEvent.getMusic(), false);
                    tv.athena.core.module.SlyBridge.Companion.post(new MusicSortEvent(musicEvent.getMusic()).setSortType(recordFrom));
                    tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).checkBeatConfig(musicEvent.getMusic());
                }
                resetDownloadState();
            } else if (musicEvent.getMusic().state == IMusicStoreClient.DownLoadState.ERROR) {
                resetDownloadState();
            } else if (musicEvent.getMusic().state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
                if (progressDialog != null && progressDialog.isAdded()) {
                    progressDialog.setProgress(downloadingMusic.musicProgress / 100f);
                    progressDialog.setProgressText(mContext.getString(R.string.loading));
                }
            }
        }
    }

    /**
     * Only a download still in DOWNLOADING is rolled back. The network request is cancelled only
     * after some progress has arrived, and the reset state is written back to the service's cache.
     */
    private void cancelDownload(MusicStoreInfoData downloadingMusic) {
        if (downloadingMusic == null) {
            return;
        }
        if (DownLoadState.DOWNLOADING == downloadingMusic.state) {
            if (downloadingMusic.musicProgress > 0) {
                RequestManager.instance().getCommonProcessor().cancelAll(downloadingMusic.musicUrl);
            }
            downloadingMusic.state = DownLoadState.NORMAL;
            downloadingMusic.musicProgress = 0;
            tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(downloadingMusic);
        }
    }

    /**
     * Clears the tracking fields, so later events for the same id no longer match, and hides the
     * dialog only if it is attached.
     */
    private void resetDownloadState() {
        downloadingMusic = null;
        downloadAction = 0;
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(0.0f);
            progressDialog.hide();
        }
    }

    /**
     * 更新普通播放状态
     *
     * @param holder
     * @param info
     */
    private void updateItemView(final ViewHolder holder, final MusicStoreInfoData info) {
        // While an item is DOWNLOADING, its play controls keep whatever visibility they had. PLAY
        // and STOP both show the bottom bar and the shoot button, and NORMAL or any other state
        // hides them.
        if (holder == null || info == null) {
            return;
        }
        if (info.state != IMusicStoreClient.DownLoadState.DOWNLOADING) {

            if (IMusicStoreClient.PlayState.NORMAL == info.playState) {

                // 更新未播放状态
                holder.bottomView.setVisibility(View.GONE);
                holder.shootView.setVisibility(View.GONE);
                holder.singerView.setVisibility(View.GONE);

            } else if (PlayState.PLAY == info.playState) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.shootView.setVisibility(View.VISIBLE);
                // With an empty author name, the singer line is hidden.
                if(!TextUtils.isEmpty(info.authorName)){
                    holder.singerView.setVisibility(View.VISIBLE);
                    holder.singerView.setText(mContext.getString(R.string.upload_singer_name,info.authorName));
                } else {
                    holder.singerView.setVisibility(View.GONE);
                }

            } else if (IMusicStoreClient.PlayState.STOP == info.playState) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.shootView.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(info.authorName)){
                    holder.singerView.setVisibility(View.VISIBLE);
                    holder.singerView.setText(mContext.getString(R.string.upload_singer_name,info.authorName));
                } else {
                    holder.singerView.setVisibility(View.GONE);
                }
            } else {
                holder.bottomView.setVisibility(View.GONE);
                holder.shootView.setVisibility(View.GONE);
                holder.singerView.setVisibility(View.GONE);
            }

        }

        holder.coverContainer.setMusicState(info.imgUrl, info.prepareState, info.playState);

        MLog.debug("MusicStoreInfoNewAdapter", "info.state = " + info.state);
        // Progress goes to the dialog only for the followed download; a musicProgress of 45
        // becomes 0.45.
        if (downloadingMusic != null && info.id == downloadingMusic.id
                && IMusicStoreClient.DownLoadState.DOWNLOADING == info.state) {
            if (progressDialog != null && progressDialog.isAdded()) {
                MLog.debug("MusicStoreInfoNewAdapter", "info.musicProgress = " + info.musicProgress);
                progressDialog.setProgress(info.musicProgress / 100f);
                progressDialog.setProgressText(mContext.getString(R.string.loading));
            }
        }

        if (holder.collectView != null) {
            holder.collectView.setSelected(info.isCollected());
        }
    }


    /**
     * Flips PLAY to STOP and any other state to PLAY, reports the new state to the service cache,
     * then plays or stops from the URL or the local path. Only network playback records
     * playingMusic and sets prepareState to 2 when starting, and local playback clears
     * playingMusic. Finally every other item is reset.
     */
    private void togglePlay(MusicStoreInfoData music, boolean playNetWorkMusic) {
        if (IMusicStoreClient.PlayState.PLAY == music.playState) {
            music.playState = IMusicStoreClient.PlayState.STOP;
        } else {
            music.playState = IMusicStoreClient.PlayState.PLAY;
        }
        // 更新cache列表身份
        tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(music);
        // 更新列表中音乐播放状态
        if (playNetWorkMusic) {
            tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).
                    playMusic(music.musicUrl, (IMusicStoreClient.PlayState.PLAY == music.playState));
            if (music.playState == IMusicStoreClient.PlayState.PLAY) {
                music.prepareState = 2;
                playingMusic = music;
            }
        } else {
            playingMusic = null;
            tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).
                    playMusic(music.musicPath, (IMusicStoreClient.PlayState.PLAY == music.playState));
        }
        //更新播放
        tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).updateLocalMusicInfoPlayState(music);

        stopOtherPlaying(music);
    }


    private void stopOtherPlaying(MusicStoreInfoData music) {
        // Collects only the rows whose state actually changed, so just those rows are redrawn
        // rather than the whole list.
        List<MusicStoreInfoData> sts = new ArrayList<>();
        for (MusicStoreInfoData musicInfo : mData) {
            if (musicInfo.id != music.id) {
                if (IMusicStoreClient.PlayState.NORMAL != musicInfo.playState) {
                    musicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                    sts.add(musicInfo);
                }
            }
        }
        // 触发对应列表更新界面为未播放
        sts.add(music);
        // The toggled item is added last so its own row redraws even when no other row changed.
        notifyItemsChanged(sts);
    }

    /**
     * Each id is found by a linear scan and only its first match is redrawn, so k items over n
     * rows cost up to k×n checks.
     */
    private void notifyItemsChanged(List<MusicStoreInfoData> sts) {
        if (!tv.athena.util.StringUtils.empty(sts)) {
            for (MusicStoreInfoData musicInfo : sts) {
                long targetId = musicInfo.id;
                int size = getItemCount();
                for (int i = 0; i < size; i++) {
                    MusicStoreInfoData tag1 = mData.get(i);
                    if (tag1 != null && targetId == tag1.id) {
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }



    /**
     * A click on a downloading item cancels it and returns false. Any other state is marked
     * DOWNLOADING and returns true, so the caller starts the actual download. Both paths update
     * the service cache and redraw the holder directly, without a notify call.
     */
    public boolean toggleDownload(ViewHolder holder, MusicStoreInfoData info) {
        if (DownLoadState.DOWNLOADING == info.state) {
            // 取消下载
            if (info.musicProgress > 0) {
                RequestManager.instance().getCommonProcessor().cancelAll(info.musicUrl);
            }
            info.state = DownLoadState.NORMAL;
            info.musicProgress = 0;
            tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(info);
            updateItemView(holder, info);
            return false;
        } else {
            info.state = DownLoadState.DOWNLOADING;
            tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(info);
            updateItemView(holder, info);
            return true;
        }
    }

    /**
     * Works from any row view because the ViewHolder constructor stores the holder as that view's
     * tag. Any other view is ignored.
     */
    public void refreshItemView(View rootView, MusicStoreInfoData info) {
        if (rootView != null && rootView.getTag() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) rootView.getTag();
            updateItemView(viewHolder, info);
        }
    }




    public void onDestroy() {
        // After dispose, the CompositeDisposable disposes anything added later straight away, so
        // no beat-config or clip callback can start after teardown.
        disposables.dispose();
        tv.athena.core.module.SlyBridge.Companion.unsubscribe(this);


        if (collectListener != null) {
            collectListener = null;
        }
    }

    /**
     * Shows a toast when offline, and callers simply stop at that point.
     */
    public boolean checkNetwork() {
        boolean capable = NetworkUtils.isNetworkAvailable(mContext);
        if (!capable) {
            ToastUtils.showToast(mContext.getString(R.string.str_network_not_capable));
        }
        return capable;
    }


    /**
     * Splits the value into minutes and the remainder: 125 gives 02:05 and 45 gives 00:45.
     */
    private String formatDuration(int duration) {
        int minute = duration / 60;
        return String.format("%02d:%02d", minute, minute > 0 ? duration % (minute * 60) : duration);
    }


    /**
     * Created on the first clip and reused by later ones.
     */
    MusicTranscoder clipper;

    /**
     * Completion hands the clipped item to returnMusicResult. An error shows a toast and hides the
     * progress dialog.
     */
    private void clipMusic(final MusicStoreInfoData info, String path, int offsetInMilli, int amountInMilli) {
        if (clipper == null) {
            clipper = new MusicTranscoder();
        }
        // The listener is bound on subscribing, before transcode() starts the job.
        disposables.add(Observable.<Float>create(emitter -> setupClipListener(emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MusicStoreInfoNewAdapter::onClipProgress,
                        throwable -> onClipError(throwable),
                        () -> onClipSuccess(info)
                ));
        // The output path is stored on the item before transcoding starts, so the item returned on
        // success already refers to it.
        info.musiClipPath = getClipOutputPath(path, offsetInMilli, amountInMilli);

        // The offset is converted to seconds (1500 becomes 1.5f), while the amount is passed
        // unchanged.
        clipper.transcode(path, offsetInMilli / 1000f, amountInMilli, info.musiClipPath);
    }

    private static void onClipProgress(Float progress) throws Exception {

    }

    private void onClipSuccess(MusicStoreInfoData musicInfo) throws Exception {
        tv.athena.klog.api.KLog.i("MusicStoreInfoNewAdapter","clipmsuicsuccess==="+musicInfo.id);
        returnMusicResult(musicInfo);
    }

    /**
     * Only the dialog is reset here. The item keeps its musiClipPath, and the activity stays open.
     */
    private void onClipError(Throwable throwable) throws Exception {
        ToastUtils.showToast(R.string.crop_music_fail);
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(0.0f);
            progressDialog.hide();
        }
    }

    /**
     * Bridges the transcoder's callbacks into the emitter: progress goes out as onNext, the end as
     * onComplete, and errors as an Exception carrying the message. Extra info is dropped.
     */
    private void setupClipListener(ObservableEmitter<Float> emitter) throws Exception {
        clipper.setMediaListener(new com.zalsaza.api.do_.new_() {

            @Override
            public void onEnd() {
                emitter.onComplete();
            }

            @Override
            public void onError(int errNo, String msg) {
                emitter.onError(new Exception(msg));
            }

            @Override
            public void onProgress(float v) {
                emitter.onNext(v);
            }

            @Override
            public void onExtraInfo(int i, String s) {

            }
        });
    }

    /**
     * Asks PathUtils for a file with a fixed name under the music store folder. If that throws,
     * the same name under the root directory is used instead.
     */
    private String getClipOutputPath(String srcPath, int offsetInMilli, int amountInMilli) {
        try {
            return PathUtils.createMusicFile("musicstore", "template_clip.wav");
        } catch (IOException e) {
            e.printStackTrace();
            return new File(BasicConfig.getInstance().getRootDir(), "template_clip.wav").getAbsolutePath();
        }
    }
}
