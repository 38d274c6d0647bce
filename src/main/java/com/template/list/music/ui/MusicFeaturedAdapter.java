/*
 * Shows music entries in a RecyclerView and handles each row's actions: previewing playback,
 * downloading, favouriting, and picking a track to hand back. Row taps change a
 * MusicStoreInfoData's state fields, report them to the IMusicStoreCore service, and redraw the
 * affected rows. Download progress, favourite results and playback readiness come back as bus
 * events to the @RuntimeMethod methods. downloadingMusic and downloadAction remember the single
 * pending download and what to do when it finishes: clip and return the track, or play it.
 * Returning a track may clip it with MusicTranscoder first, then starts a recording screen or sets
 * the activity result, finishing the host activity either way.
 */
package com.template.list.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.template.edit.videoeditor.dialog.VeLoadingDialog;
import com.template.list.R;
import com.template.list.music.transcode.MusicTranscoder;
import com.template.list.music.data.IMusicStoreClient.DownLoadState;
import com.template.list.music.data.IMusicStoreClient.PlayState;
import com.template.list.music.event.IndexEvent;
import com.template.list.music.event.MusicEvent;
import com.template.list.music.event.MusicSortEvent;
import com.template.list.music.repo.MusicBeatConfig;
import com.template.list.music.repo.MusicRepository;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.service.IMusicStoreCore;
import com.template.list.music.helper.DebouncedClickListener;
import com.template.list.music.helper.PathUtils;
import com.template.util.BasicConfig;
import com.template.util.FileUtil;
import com.template.util.NetworkUtils;
import com.template.util.StringUtils;
import com.template.util.YYFileUtils;
import com.template.util.http.RequestManager;
import com.template.util.log.MLog;
import tv.athena.util.toast.ToastUtils;
import com.template.util.widget.dialog.ProgressLoadingDialog;
import com.zalsaza.api.media.ConverterListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.RuntimeMethod;
import tv.athena.core.axis.Axis;
import tv.athena.core.module.SlyBridge;
import tv.athena.klog.api.KLog;
import tv.athena.util.validation.Validator;

public class MusicFeaturedAdapter extends BaseQuickAdapter<MusicStoreInfoData, BaseViewHolder> {

    /**
     * When true, each bound item's position field is set to its adapter position; otherwise it is
     * set to -1.
     */
    public boolean showPosition;
    private Context mContext;
    /**
     * Built lazily by showDownloadingDialog and then reused for both downloads and clipping; a
     * user cancel also cancels downloadingMusic's download.
     */
    private ProgressLoadingDialog progressDialog;
    /**
     * The one track whose download this adapter waits for, or null. refreshMusicDownloadState
     * ignores events for any other id.
     */
    private MusicStoreInfoData downloadingMusic;
    // 1: use the music once it is downloaded, 2: play it once it is downloaded
    private int downloadAction;
    /**
     * Holds the beat-config and clip subscriptions so that onDestroy can dispose them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private VeLoadingDialog loadingDialog;
    /**
     * Clip length passed to clipMusic. It stays 0 when the context is not a MusicStoreActivity,
     * and 0 makes clipThenReturn skip clipping.
     */
    private int clipDuration;
    private int flag = 0;

    private OnCollectedListener collectListener;
    /**
     * Created on the first clip and reused; each clip replaces its media listener.
     */
    MusicTranscoder clipper;
    /**
     * Track being streamed from its URL while it waits for a prepare event. It is cleared when a
     * local file is played.
     */
    private MusicStoreInfoData playingMusic;
    /**
     * Decides in returnMusicResult whether to open the recording screen or set an activity result.
     */
    private String fromSource;
    /**
     * Records whether the last play toggle came from the cover (true) or from the row (false).
     */
    public boolean isCoverClick = false;

    /**
     * Reads the source and clip length only from a MusicStoreActivity. The adapter subscribes to
     * the event bus here, so onDestroy must be called to unsubscribe it.
     */
    public MusicFeaturedAdapter(Context context) {
        super(R.layout.layout_music_item_v2);
        mContext = context;
        if (mContext != null && mContext instanceof MusicStoreActivity) {
            this.fromSource = ((MusicStoreActivity) mContext).getFromSource();
            this.clipDuration = ((MusicStoreActivity) mContext).getClipDuration();
        }
        // Gives the adapter its own mutable list, because updateData clears mData and appends to
        // it.
        mData = new ArrayList<>();

        SlyBridge.Companion.subscribe(this);
    }

    public void setCollectListener(OnCollectedListener listener) {
        collectListener = listener;
    }

    /**
     * Updates only the first row with this id and redraws it with the "collection" payload. The
     * header count is added because adapter positions include header rows.
     */
    public void updateCollectionState(long id, boolean isCollected) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        // getItemCount includes header rows, so the loop bound is not the same as mData's size.
        int N = getItemCount();
        for (int i = 0; i < N; i++) {
            MusicStoreInfoData info = getItem(i);
            if (info != null) {
                if (id == info.id) {
                    info.isCollected = isCollected ? 1 : 0;
                    notifyItemChanged(i + getHeaderLayoutCount(), "collection");
                    return;
                }
            }
        }
    }

    /**
     * Null input changes nothing. With isReset the contents are replaced, otherwise the new items
     * are appended; either way the whole list is redrawn.
     */
    public void updateData(boolean isReset, List<MusicStoreInfoData> datas) {
        if (datas != null) {
            if (isReset) {
                mData.clear();
                mData.addAll(datas);
            } else {
                mData.addAll(datas);
            }
            notifyDataSetChanged();
        }
    }

    public List<MusicStoreInfoData> getDataList() {
        return mData;
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicStoreInfoData data) {
        bindItem(helper, data);
    }

    /**
     * Sends every bind through bindWithPayloads so that the prepare-state payload can skip a full
     * rebind.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindWithPayloads(holder, position, payloads);
    }

    /**
     * Reuses the ViewHolder kept in the view's tag, creating and tagging one on first bind, then
     * does a full bind with no payloads.
     */
    protected void bindItem(BaseViewHolder helper, MusicStoreInfoData data) {
        int adapterPosition = helper.getAdapterPosition();
        View view = helper.getConvertView();
        ViewHolder holder;
        if (view.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        bindViewContent(holder, adapterPosition, data, null);
    }

    /**
     * The "playprepar" payload redraws only the cover's image, prepare state and play state. Any
     * other payload list is left to the base adapter.
     */
    public void bindWithPayloads(@NonNull BaseViewHolder helper, int position, @NonNull List<Object> payloads) {
        if (payloads != null && payloads.contains("playprepar")) {
            int adapterPosition = helper.getAdapterPosition();
            View view = helper.getConvertView();
            ViewHolder holder;
            if (view.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            MusicStoreInfoData data = mData.get(adapterPosition);
            if (data != null) {
                holder.coverContainer.setMusicState(data.imgUrl, data.prepareState, data.playState);
            }
            return;
        }
        super.onBindViewHolder(helper, position, payloads);
    }

    /**
     * Full bind of one row. It tags each clickable view with the item so listeners read the data
     * at click time, sets the texts, and applies state through updateItemView. A "collection"
     * payload only redraws the favourite icon.
     */
    public void bindViewContent(@NonNull
                                final ViewHolder holder, final int position, final MusicStoreInfoData musicInfo, List<Object> payloads) {
        if (payloads != null && payloads.contains("collection")) {
            holder.collectView.setSelected(musicInfo.isCollected());
            return;
        }
        if (showPosition) {
            musicInfo.position = position;
        } else {
            musicInfo.position = -1;
        }
        // The row root and the cover use a keyed tag, while the other views use the plain tag;
        // each listener reads back the matching form.
        holder.itemRoot.setTag(R.id.music_store_info_container_clicked, musicInfo);
        holder.coverContainer.setTag(R.id.music_store_info_container_clicked, musicInfo);
        holder.shootView.setTag(musicInfo);
        holder.collectView.setTag(musicInfo);
        holder.actionView.setTag(musicInfo);
        // Highlights the service's current search key inside the track name.
        holder.nameView.setText(StringUtils.getHighlightText(musicInfo.name, Axis.Companion.getService(IMusicStoreCore.class).getMusicStoreSearchKey()));
        // musicDuration is in seconds; for example, 125 is shown as 02:05.
        holder.timeView.setText(formatDuration(musicInfo.musicDuration));
        if (StringUtils.isEmpty(musicInfo.lyricUrl)) {
            holder.lyricView.setVisibility(View.GONE);
        } else {
            holder.lyricView.setVisibility(View.VISIBLE);
        }
        updateItemView(holder, musicInfo);
        // Listeners are set again on every bind and replace those left from the row's previous
        // item.
        holder.collectView.setOnClickListener(v -> onCollectClick(v));
        // Shoot button. For a downloaded track whose file exists, it stops a running preview,
        // makes sure the beat config is loaded, then posts a sort event of type "2". Otherwise it
        // starts a download that plays the track when done.
        holder.shootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onDebouncedClick(View view) {
                MusicStoreInfoData musicInfo = (MusicStoreInfoData) view.getTag();
                if (musicInfo == null) {
                    return;
                }
                MLog.info("MusicFeaturedAdapter", "onNoDoubleClick : " + System.currentTimeMillis() + ",v : " + view);
                if (DownLoadState.FINISH == musicInfo.state && FileUtil.isFileExist(musicInfo.musicPath)) {
                    if (PlayState.PLAY == musicInfo.playState) {
                        playOrPauseMusic(musicInfo, false);
                    }
                    // The beat config is loaded only when it is not cached and a config path
                    // exists. The sort event is then posted from both the success and the error
                    // callback, so a failed load does not block the flow.
                    if (MusicRepository.getInstance().getCachedBeatConfig(musicInfo.id) == null
                            && !Validator.isBlank(musicInfo.beatConfigPath)) {
                        showLoadingDialog();
                        Disposable disposable = MusicRepository.getInstance().getMusicBeatConfig(musicInfo.id, musicInfo.beatConfigPath)
                                .subscribe(musicBeatConfig -> onBeatConfigLoaded(musicInfo, musicBeatConfig), throwable -> onBeatConfigError(musicInfo, throwable));
                        disposables.add(disposable);
                    } else {
                        SlyBridge.Companion.post(new MusicSortEvent(musicInfo).setSortType("2"));
                    }
                } else {

                    if (!checkNetworkAvailable()) {
                        return;
                    }
                    // toggleDownloadState returns false when this tap cancelled a download in
                    // progress, so a second tap on a downloading row cancels it rather than
                    // restarting it.
                    if (toggleDownloadState(holder, musicInfo)) {
                        Axis.Companion.getService(IMusicStoreCore.class).startDownloadMusic(musicInfo, false);
                        downloadingMusic = musicInfo;
                        // 2 tells refreshMusicDownloadState to play the track, post the sort event
                        // and check its beat config once the download finishes.
                        downloadAction = 2;
                        showDownloadingDialog();
                    }
                }
            }

            private void onBeatConfigLoaded(MusicStoreInfoData musicInfo, MusicBeatConfig config) throws Exception {
                dismissLoadingDialog();
                SlyBridge.Companion.post(new MusicSortEvent(musicInfo).setSortType("2"));
            }

            private void onBeatConfigError(MusicStoreInfoData musicInfo, Throwable throwable) throws Exception {
                MLog.error("MusicFeaturedAdapter", "getMusicBeatConfig ", throwable);
                dismissLoadingDialog();
                SlyBridge.Companion.post(new MusicSortEvent(musicInfo).setSortType("2"));
            }
        });
        // Row tap toggles the preview. The network is checked only when starting a track that has
        // no local file; pausing, or playing a local file, works offline. A missing file means the
        // track is streamed from its URL.
        holder.itemRoot.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onDebouncedClick(View v) {
                MusicStoreInfoData musicInfo = (MusicStoreInfoData) v.getTag(R.id.music_store_info_container_clicked);
                if (musicInfo == null) {
                    return;
                }
                if (musicInfo.playState != PlayState.PLAY && !FileUtil.isFileExist(musicInfo.musicPath)) {
                    if (!checkNetworkAvailable()) {
                        return;
                    }
                }
                isCoverClick = false;
                playOrPauseMusic(musicInfo, !FileUtil.isFileExist(musicInfo.musicPath));
            }
        });
        // Use button. A downloaded track is clipped if needed and returned at once; otherwise a
        // download starts with action 1, and refreshMusicDownloadState completes the return.
        holder.actionView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onDebouncedClick(View view) {
                MusicStoreInfoData musicInfo = (MusicStoreInfoData) view.getTag();
                if (musicInfo == null) {
                    return;
                }
                if (DownLoadState.FINISH == musicInfo.state && YYFileUtils.isFileExisted(musicInfo.musicPath)) {

                    // The dialog stays up while clipping; onClipError hides it, and success
                    // finishes the activity.
                    showDownloadingDialog();

                    clipThenReturn(musicInfo);
                } else {
                    if (!checkNetworkAvailable()) {
                        return;
                    }
                    if (toggleDownloadState(holder, musicInfo)) {
                        Axis.Companion.getService(IMusicStoreCore.class).startDownloadMusic(musicInfo, false);
                        downloadingMusic = musicInfo;
                        downloadAction = 1;
                        showDownloadingDialog();
                    }
                }
            }
        });
        // Same as the row tap, except that it marks the toggle as coming from the cover.
        holder.coverContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onDebouncedClick(View v) {
                MusicStoreInfoData musicInfo = (MusicStoreInfoData) v.getTag(R.id.music_store_info_container_clicked);
                if (musicInfo == null) {
                    return;
                }
                if (musicInfo.playState != PlayState.PLAY && !FileUtil.isFileExist(musicInfo.musicPath)) {
                    if (!checkNetworkAvailable()) {
                        return;
                    }
                }
                isCoverClick = true;
                playOrPauseMusic(musicInfo, !FileUtil.isFileExist(musicInfo.musicPath));
            }
        });
    }

    /**
     * Passes on the item tagged on the icon; nothing happens when no listener is set.
     */
    private void onCollectClick(View v) {
        if (collectListener != null) {
            MusicStoreInfoData musicInfo = (MusicStoreInfoData) v.getTag();
            collectListener.onCollected(musicInfo);
        }
    }

    /**
     * Ids are plain positions, so an item's id changes when rows are inserted or moved.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts the header (the category navigation) too; loops over the rows use mData.size().
        return super.getItemCount();
    }

    /**
     * Builds the dialog only once. Cancelling it cancels downloadingMusic's request and clears the
     * pending download. mContext must be a FragmentActivity.
     */
    private void showDownloadingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder().text(mContext.getString(R.string.loading))
                    .canceledOnTouchOutside(false).build();
            progressDialog.setListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    MLog.debug("MusicFeaturedAdapter", "onDismiss");
                }

                @Override
                public void onCancel() {
                    MLog.debug("MusicFeaturedAdapter", "onCancel");
                    cancelDownload(downloadingMusic);
                    resetDownloadState();
                }
            });
        }
        progressDialog.show((FragmentActivity) mContext, "MusicStore_download");
    }


    interface OnCollectedListener {
        void onCollected(MusicStoreInfoData data);
    }

    /**
     * Dismisses an existing instance before showing it again, so repeated calls reuse one dialog
     * object.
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
     * Dismisses only when the dialog fragment is added, so calling it with nothing shown does
     * nothing.
     */
    public synchronized void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Clips from 0 for clipDuration only when the service asks for a real clip and clipDuration is
     * positive; otherwise the whole track is returned.
     */
    private void clipThenReturn(MusicStoreInfoData musicInfo) {
        if (Axis.Companion.getService(IMusicStoreCore.class).isNeedRealClip() && clipDuration > 0) {
            clipMusic(musicInfo, musicInfo.musicPath, 0, clipDuration);
        } else {
            returnMusicResult(musicInfo);
        }
    }

    /**
     * Puts the track, a start time of 0 and its duration into an Intent. For the main or push
     * sources it opens the recording activity by class name; otherwise the Intent becomes the
     * host's result. The host activity is finished in both cases.
     */
    private void returnMusicResult(MusicStoreInfoData musicInfo) {
        Axis.Companion.getService(IMusicStoreCore.class).checkBeatConfig(musicInfo);
        Intent intent = new Intent();
        intent.putExtra("music_info", musicInfo);
        intent.putExtra("music_start_time", 0);
        int musicDuration = Axis.Companion.getService(IMusicStoreCore.class).getDuration(musicInfo.musicPath);
        MLog.info("MusicFeaturedAdapter", "musicDuration :" + musicDuration);
        // Integer division by 1000; for example, 15500 becomes 15 and the fraction is dropped.
        intent.putExtra("music_record_duration", musicDuration / 1000);
        if (fromSource.equals("music_from_main") || fromSource.equals("music_from_push")) {
            intent.setClassName(BasicConfig.getInstance().getAppContext(), "com.bi.minivideo.main.camera.record.RecordActivity");
            intent.putExtra("source_from", "99");
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        }
        ((Activity) mContext).finish();
    }

    /**
     * Events with index 2 are ignored. Otherwise every item's prepareState becomes 1, but only the
     * streaming track, if any, is redrawn now. Other rows pick up the value on their next bind.
     */
    @RuntimeMethod
    public void onMusicPrepareState(IndexEvent event) {
        if (event.index == 2) {
            return;
        }
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            MusicStoreInfoData musicInfo = mData.get(i);
            musicInfo.prepareState = 1;
        }
        if (playingMusic != null) {
            refreshPrepareState(playingMusic.id);
        }
    }

    /**
     * Sets prepareState 1 on the first item with this id and notifies its row with a payload. A
     * failure to notify is logged and swallowed.
     */
    public void refreshPrepareState(long id) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        int N = mData.size();
        for (int i = 0; i < N; i++) {
            MusicStoreInfoData musicInfo = mData.get(i);
            if (musicInfo != null) {
                if (id == musicInfo.id) {
                    musicInfo.prepareState = 1;
                    try {
                        notifyItemChanged(i + getHeaderLayoutCount(), "PAYLOAD_PLAYPARTION");
                    } catch (Exception r) {
                        KLog.e("MusicFeaturedAdapter", "fresh fail");
                        r.printStackTrace();
                    }
                    return;
                }
            }

        }
    }

    /**
     * Acts only when code is 0 and the id is in the list. eventType 0 marks the item collected and
     * 1 uncollected; any other type leaves the flag but still redraws. It stops at the first
     * match.
     */
    @RuntimeMethod
    public void onMusicFavoriteEvent(MusicFavoriteEvent event) {
        List<MusicStoreInfoData> list = getDataList();
        for (MusicStoreInfoData data : list) {
            if (event.code == 0 && data.id == event.musicId) {
                if (event.eventType == 0) {
                    data.isCollected = 1;
                } else if (event.eventType == 1) {
                    data.isCollected = 0;
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Ignores events for any track other than downloadingMusic. FINISH runs the pending action (1
     * clip and return, 2 play, post the sort event and check the beat config) and clears the
     * pending download. ERROR only clears it, and DOWNLOADING updates the dialog.
     */
    @RuntimeMethod
    public void refreshMusicDownloadState(MusicEvent event) {
        if ((event.getMusic() != null && downloadingMusic != null) && event.getMusic().id == downloadingMusic.id) {
            if (event.getMusic().state == DownLoadState.FINISH) {
                if (downloadAction == 1) {
                    clipThenReturn(event.getMusic());
                } else if (downloadAction == 2) {
                    playOrPauseMusic(event.getMusic(), false);
                    SlyBridge.Companion.post(new MusicSortEvent(event.getMusic()).setSortType("2"));
                    Axis.Companion.getService(IMusicStoreCore.class).checkBeatConfig(event.getMusic());
                }
                resetDownloadState();
            } else if (event.getMusic().state == DownLoadState.ERROR) {
                resetDownloadState();
            } else if (event.getMusic().state == DownLoadState.DOWNLOADING) {
                if (progressDialog != null && progressDialog.isAdded()) {
                    // Progress is read from downloadingMusic, not from the event's object; for
                    // example, 40 becomes 0.4 on the dialog.
                    progressDialog.setProgress(downloadingMusic.musicProgress / 100f);
                    progressDialog.setProgressText(mContext.getString(R.string.loading));
                }
            }
        }
    }

    /**
     * Only a DOWNLOADING track is changed: it is reset to NORMAL with progress 0 and saved to the
     * cache. The network request is cancelled only once some progress has been reported.
     */
    private void cancelDownload(MusicStoreInfoData musicInfo) {
        if (musicInfo == null) {
            return;
        }
        if (DownLoadState.DOWNLOADING == musicInfo.state) {
            if (musicInfo.musicProgress > 0) {
                RequestManager.instance().getCommonProcessor().cancelAll(musicInfo.musicUrl);
            }
            musicInfo.state = DownLoadState.NORMAL;
            musicInfo.musicProgress = 0;
            Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(musicInfo);
        }
    }

    /**
     * Clears the pending download so that later events for it are ignored, and hides the dialog if
     * it is added.
     */
    private void resetDownloadState() {
        downloadingMusic = null;
        downloadAction = 0;
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(0f);
            progressDialog.hide();
        }
    }

    /**
     * Does nothing for holders whose views were not all found. While the track downloads, the
     * bottom, shoot and singer views keep their visibility. Otherwise PLAY and STOP show them, the
     * singer only with an author name, and any other state hides them.
     */
    private void updateItemView(ViewHolder holder, MusicStoreInfoData musicInfo) {
        if (holder == null || musicInfo == null) {
            return;
        }
        if (!holder.isInit()) {
            return;
        }
        if (musicInfo.state != DownLoadState.DOWNLOADING) {
            if (PlayState.NORMAL == musicInfo.playState) {
                holder.bottomView.setVisibility(View.GONE);
                holder.shootView.setVisibility(View.GONE);
                holder.singerView.setVisibility(View.GONE);
            } else if (PlayState.PLAY == musicInfo.playState) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.shootView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(musicInfo.authorName)) {
                    holder.singerView.setVisibility(View.VISIBLE);
                    holder.singerView.setText(mContext.getString(R.string
                            .upload_singer_name, musicInfo.authorName));
                } else {
                    holder.singerView.setVisibility(View.GONE);
                }
            } else if (PlayState.STOP == musicInfo.playState) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.shootView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(musicInfo.authorName)) {
                    holder.singerView.setVisibility(View.VISIBLE);
                    holder.singerView.setText(mContext.getString(R.string
                            .upload_singer_name, musicInfo.authorName));
                } else {
                    holder.singerView.setVisibility(View.GONE);
                }
            } else {
                holder.bottomView.setVisibility(View.GONE);
                holder.shootView.setVisibility(View.GONE);
                holder.singerView.setVisibility(View.GONE);
            }
        }
        holder.coverContainer.setMusicState(musicInfo.imgUrl, musicInfo.prepareState, musicInfo.playState);
        MLog.debug("MusicFeaturedAdapter", "info.state = " + musicInfo.state);
        // Keeps the dialog's progress in step with the row of the pending download while it is
        // downloading.
        if (downloadingMusic != null && musicInfo.id == downloadingMusic.id) {
            if (DownLoadState.DOWNLOADING == musicInfo.state) {
                if ((progressDialog != null && progressDialog.isAdded())) {
                    MLog.debug("MusicFeaturedAdapter", "info.musicProgress = " + musicInfo.musicProgress);
                    progressDialog.setProgress(musicInfo.musicProgress / 100f);
                    progressDialog.setProgressText(mContext.getString(R.string.loading));
                }
            }
        }
        if (holder.collectView != null) {
            holder.collectView.setSelected(musicInfo.isCollected());
        }
    }

    /**
     * Flips between PLAY and STOP, saves the state, then plays from the URL when formUrl is true
     * or from the local path otherwise. Starting a stream sets prepareState 2 and makes the item
     * playingMusic until a prepare event arrives. Finally, every other row that is not NORMAL is
     * reset and redrawn.
     */
    private void playOrPauseMusic(MusicStoreInfoData musicInfo, boolean formUrl) {
        if (PlayState.PLAY == musicInfo.playState) {
            musicInfo.playState = PlayState.STOP;
        } else {
            musicInfo.playState = PlayState.PLAY;
        }
        Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(musicInfo);
        if (formUrl) {
            Axis.Companion.getService(IMusicStoreCore.class)
                    .playMusic(musicInfo.musicUrl, musicInfo.playState != PlayState.PLAY ? false : true);
            if (musicInfo.playState == PlayState.PLAY) {
                musicInfo.prepareState = 2;
                playingMusic = musicInfo;
            }
        } else {
            playingMusic = null;
            Axis.Companion.getService(IMusicStoreCore.class)
                    .playMusic(musicInfo.musicPath, musicInfo.playState != PlayState.PLAY ? false : true);
        }
        Axis.Companion.getService(IMusicStoreCore.class).updateLocalMusicInfoPlayState(musicInfo);
        resetOtherPlayStates(musicInfo);
    }

    /**
     * Collects only the rows whose state changed, plus the toggled item, so that just those rows
     * are redrawn.
     */
    private void resetOtherPlayStates(MusicStoreInfoData musicInfo) {
        List<MusicStoreInfoData> list = new ArrayList<>();
        for (MusicStoreInfoData data : mData) {
            if (data.id != musicInfo.id) {
                if (data.playState != PlayState.NORMAL) {
                    data.playState = PlayState.NORMAL;
                    list.add(data);
                }
            }
        }
        list.add(musicInfo);
        notifyItemsChanged(list);
    }

    /**
     * For each item, finds the first row in mData with the same id and notifies it, offset by the
     * header rows. Ids with no row are skipped, and a failure to notify is printed and skipped.
     */
    private void notifyItemsChanged(List<MusicStoreInfoData> datas) {
        if (tv.athena.util.StringUtils.empty(datas)) {
            return;
        }
        for (MusicStoreInfoData data : datas) {
            long id = data.id;
            int N = mData.size();
            for (int i = 0; i < N; i++) {
                MusicStoreInfoData info = mData.get(i);
                if (info != null) {
                    if (id == info.id) {
                        try {
                            notifyItemChanged(i + getHeaderLayoutCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * A DOWNLOADING track is cancelled: the request is aborted only if progress is above 0, the
     * track is reset to NORMAL, and false is returned. Any other state becomes DOWNLOADING and
     * true is returned, so the caller starts the download. Both paths save to the cache and redraw
     * the holder.
     */
    public boolean toggleDownloadState(ViewHolder holder, MusicStoreInfoData musicInfo) {
        if (DownLoadState.DOWNLOADING == musicInfo.state) {
            if (musicInfo.musicProgress > 0) {
                RequestManager.instance().getCommonProcessor().cancelAll(musicInfo.musicUrl);
            }
            musicInfo.state = DownLoadState.NORMAL;
            musicInfo.musicProgress = 0;
            Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(musicInfo);
            updateItemView(holder, musicInfo);
            return false;
        }
        musicInfo.state = DownLoadState.DOWNLOADING;
        Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(musicInfo);
        updateItemView(holder, musicInfo);
        return true;
    }

    /**
     * Redraws a row from outside the adapter when the view carries a ViewHolder tag; other views
     * are ignored.
     */
    public void updateItemState(View convertView, MusicStoreInfoData musicInfo) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            updateItemView((ViewHolder) convertView.getTag(), musicInfo);
        }
    }

    /**
     * Disposes the pending beat-config and clip subscriptions and leaves the bus, so the adapter
     * gets no further events. Disposables added to the CompositeDisposable after this point are
     * disposed at once.
     */
    public void onDestroy() {
        disposables.dispose();
        SlyBridge.Companion.unsubscribe(this);
        if (collectListener != null) {
            collectListener = null;
        }
    }

    /**
     * Shows a toast when offline; every caller returns early on false.
     */
    public boolean checkNetworkAvailable() {
        boolean available = NetworkUtils.isNetworkAvailable(mContext);
        if (!available) {
            ToastUtils.showToast(mContext.getString(R.string.str_network_not_capable));
        }
        return available;
    }

    // Formats a duration in seconds as mm:ss
    private String formatDuration(int musicDuration) {
        int minutes = musicDuration / 60;
        int secs = 0;
        // For example, 125 gives minutes 2 and 125 % 120 = 5, so "02:05"; 45 gives minutes 0, so
        // "00:45".
        if (minutes > 0) {
            secs = musicDuration % (minutes * 60);
        } else {
            secs = musicDuration;
        }
        return String.format("%02d:%02d", minutes, secs);
    }

    /**
     * Sets musiClipPath before starting, and results are delivered on the main thread: completion
     * calls returnMusicResult, and an error shows a toast and hides the dialog. startTime is
     * divided by 1000 for transcode, while duration is passed as is.
     */
    private void clipMusic(MusicStoreInfoData musicInfo, String sourcePath, int startTime, int duration) {
        if (clipper == null) {
            clipper = new MusicTranscoder();
        }
        // The listener is bound on subscribing, before transcode() starts the job, so a quick job's
        // end is not missed.
        Disposable disposable = Observable.<Float>create(this::bindClipListener)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MusicFeaturedAdapter::onClipProgressNext, this::onClipError, () -> onClipSuccess(musicInfo));
        disposables.add(disposable);
        String outputPath = getClipOutputPath(sourcePath, startTime, duration);
        musicInfo.musiClipPath = outputPath;
        clipper.transcode(sourcePath, startTime / (float) 1000, duration, outputPath);
    }

    /**
     * Bridges the transcoder's callbacks into the emitter: progress goes to onNext, an error to
     * onError carrying its message, and the end to onComplete. Extra info is dropped.
     */
    private void bindClipListener(ObservableEmitter<Float> emitter) throws Exception {
        clipper.setMediaListener(new ConverterListener() {
            @Override
            public void onProgress(float progress) {
                emitter.onNext(progress);
            }

            @Override
            public void onError(int error, String msg) {
                emitter.onError(new Exception(msg));
            }

            @Override
            public void onEnd() {
                emitter.onComplete();
            }

            @Override
            public void onExtraInfo(int index, String out) {

            }
        });
    }

    /**
     * Clip progress values are received but not shown.
     */
    private static void onClipProgressNext(Float aFloat) throws Exception {

    }

    /**
     * Hides the shared progress dialog and leaves the host activity open.
     */
    private void onClipError(Throwable throwable) throws Exception {
        ToastUtils.showToast(R.string.crop_music_fail);
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(0f);
            progressDialog.hide();
        }
    }

    private void onClipSuccess(MusicStoreInfoData musicInfo) throws Exception {
        KLog.i("MusicFeaturedAdapter", "clipmsuicsuccess===" + musicInfo.id);
        returnMusicResult(musicInfo);
    }

    /**
     * Every clip goes to the same file name, so each new clip overwrites the last. On IOException
     * the path falls back to the root directory. The parameters do not affect the path.
     */
    private String getClipOutputPath(String sourcePath, int startTime, int duration) {
        try {
            return PathUtils.createMusicFile("musicstore", "template_clip.wav");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new File(BasicConfig.getInstance().getRootDir(), "template_clip.wav").getAbsolutePath();
    }

    /**
     * Looks up the row views once and stores itself in the view's tag, which bindItem and
     * updateItemState read back.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        MusicConverContainerLayout coverContainer;
        TextView nameView;
        TextView lyricView;
        ImageView shootView;
        TextView actionView;
        View bottomView;
        ImageView collectView;
        TextView timeView;
        TextView singerView;
        View itemRoot;

        ViewHolder(View view) {
            super(view);
            coverContainer = (MusicConverContainerLayout) view.findViewById(R.id.music_cover_container);
            nameView = (TextView) view.findViewById(R.id.music_name);
            lyricView = (TextView) view.findViewById(R.id.music_lyric);
            shootView = (ImageView) view.findViewById(R.id.musicShoot);
            actionView = (TextView) view.findViewById(R.id.musicAction);
            bottomView = view.findViewById(R.id.musicBottom);
            collectView = (ImageView) view.findViewById(R.id.collect);
            timeView = (TextView) view.findViewById(R.id.music_time);
            singerView = (TextView) view.findViewById(R.id.upload_music_singer_tv);
            itemRoot = view;
            view.setTag(this);
        }

        /**
         * True only when every view was found in the layout; updateItemView does nothing
         * otherwise.
         */
        public boolean isInit() {
            return coverContainer != null && nameView != null && shootView != null && actionView != null &&
                    bottomView != null && collectView != null && timeView != null && singerView != null && itemRoot != null;
        }
    }
}
