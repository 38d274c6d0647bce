/*
 * Shows a bottom sheet dialog where the user scrolls a waveform to choose which
 * recordDuration-second window of a music file to use, while the track plays from the chosen
 * point. onCreateView reads the arguments, reads the file's length, loads cached beat data into
 * MusicWaveLayout and starts playback. The layout then reports scroll positions back through
 * OnMusicScrollListener, which updates startPosition and the time labels and seeks the player. The
 * done button either confirms at once with the original file or, when the music service asks for a
 * real clip, transcodes the window to a WAV file first and confirms when the transcoder ends. Each
 * finishing path then drops actionListener.
 */
package com.template.list.music.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.videoeditor.component.BasePopupComponent;
import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.data.MusicActionListener;
import com.template.list.music.data.MusicStoreErrorListener;
import com.template.list.music.data.MusicStoreLoadListener;
import com.template.list.music.event.MusicInfoEvent;
import com.template.list.music.helper.DebouncedClickListener;
import com.template.list.music.helper.PathUtils;
import com.template.list.music.repo.MusicBeatConfig;
import com.template.list.music.repo.MusicRepository;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.service.IMusicStoreCore;
import com.template.list.music.transcode.MusicTranscoder;
import com.template.util.BasicConfig;
import com.template.util.YYFileUtils;
import com.template.util.log.MLog;
import tv.athena.util.toast.ToastUtils;
import com.template.util.widget.dialog.ProgressLoadingDialog;
import com.zalsaza.api.common.ConverterListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import tv.athena.annotation.RuntimeMethod;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.util.DisplayUtils;

import java.io.File;
import java.io.IOException;

/**
 * @Description: 音乐剪辑页面
 */
public class MusicClipCompoent extends BasePopupComponent implements OnMusicScrollListener {

    private TextView startTimeText;
    private TextView endTimeText;
    private ImageView actionButton;
    private TextView clipHintText;
    private TextView musicNameText;
    private ImageView cancelButton;
    private MusicWaveLayout waveLayout;
    private String tabTag = "99";

    private String musicPath;
    private MusicStoreInfoData musicInfo;
    private int musicDuration; // ms 秒
    /**
     * Start of the chosen window in milliseconds of the track; a value above zero set before the
     * view is created makes startPlayback scroll there instead of playing from the beginning.
     */
    private int startPosition = 0;
    private int recordDuration; // s 秒
    /**
     * Set once playMusic has been called, so later seeks from the wave layout reuse the running
     * player instead of starting it again.
     */
    private boolean musicStarted;
    /**
     * Format string read lazily from resources by formatDuration and kept for later calls.
     */
    private String durationFormat;
    private MusicActionListener actionListener;
    private MusicStoreLoadListener dismissListener;//当前dialog消失回调
    /**
     * Notified through onError every time the wave layout reports a new start position and the
     * player is seeked.
     */
    private MusicStoreErrorListener positionListener;
    private Disposable startDisposable;
    private Disposable beatDisposable;


    private ProgressLoadingDialog progressDialog;
    /**
     * Created on the first real clip and reused for later ones; its media listener is rebound on
     * each clip.
     */
    MusicTranscoder musicClipper;
    private String fromPath;

    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }

    public void setActionListener(MusicActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setDismissListener(MusicStoreLoadListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setPositionListener(MusicStoreErrorListener dismissListener) {
        this.positionListener = dismissListener;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Puts the inputs into the arguments bundle so they survive recreation; the action listener is
     * kept only in a field, so a recreated instance has none until setActionListener is called
     * again. need_bg controls the dim behind the dialog in onStart.
     */
    public static MusicClipCompoent newInstance(MusicStoreInfoData musicInfo, int recordDuration,
                                              MusicActionListener actionListener, boolean cancelable, int tabId) {
        Bundle args = new Bundle();
        args.putParcelable("constant_music_info", musicInfo);
        args.putInt("record_duration", recordDuration);
        args.putBoolean("need_bg", cancelable);
        args.putInt("tab_id", tabId);
        MusicClipCompoent fragment = new MusicClipCompoent();
        fragment.setArguments(args);
        fragment.setActionListener(actionListener);
        return fragment;
    }

    /**
     * Same as newInstance but also stores from_path; without it onCreateView reads an empty
     * string.
     */
    public static MusicClipCompoent newInstanceWithPath(MusicStoreInfoData musicInfo, int recordDuration,
                                                        MusicActionListener actionListener,
                                                        boolean cancelable, int tabId, String fromPath) {
        Bundle args = new Bundle();
        args.putParcelable("constant_music_info", musicInfo);
        args.putInt("record_duration", recordDuration);
        args.putBoolean("need_bg", cancelable);
        args.putInt("tab_id", tabId);
        args.putString("from_path", fromPath);
        MusicClipCompoent fragment = new MusicClipCompoent();
        fragment.setArguments(args);
        fragment.setActionListener(actionListener);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, android.R.style.Theme_Light_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // musicInfo may be null here; musicPath then stays unset and setupBeatData returns without
        // starting playback.
        musicInfo = getArguments().getParcelable("constant_music_info");
        recordDuration = getArguments().getInt("record_duration");
        fromPath = getArguments().getString("from_path", "");
        if (musicInfo != null) {
            musicPath = musicInfo.musicPath;
            MLog.info("MusicClipCompoent", "mMusicInfo [" + musicInfo.toString() +"], mRecordDuration ["+ recordDuration + "]");
        }
        View rootView = inflater.inflate(R.layout.layout_music_clip_dialog, container, false);
        startTimeText = (TextView) rootView.findViewById(R.id.music_clip_start_time);
        endTimeText = (TextView) rootView.findViewById(R.id.music_clip_end_time);
        actionButton = (ImageView) rootView.findViewById(R.id.music_clip_action);
        clipHintText = (TextView) rootView.findViewById(R.id.music_clip_text);
        musicNameText = (TextView) rootView.findViewById(R.id.music_clip_name);
        cancelButton = (ImageView) rootView.findViewById(R.id.music_clip_cancel);
        waveLayout = (MusicWaveLayout) rootView.findViewById(R.id.music_wave_layout);

        waveLayout.setOnMusicScrollListener(this);
        waveLayout.setCutMusicDuring(recordDuration);
        waveLayout.setOnePageWidth(DisplayUtils.getScreenWidth(getContext()));

        rootView.findViewById(R.id.root_view);
        actionButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onDebouncedClick(View v) {
                if (actionListener != null) {
                    MLog.info("MusicClipCompoent","MusicClipComponent Done click %s", musicInfo);
                    // Whole-track length in seconds, not the window length: a 185000 ms track
                    // gives 185, passed together with startPosition in milliseconds.
                    int duration = musicDuration / 1000;
                    // Playback is stopped before either branch, so the preview does not keep
                    // running under the clip progress dialog or after this dialog closes.
                    Axis.Companion.getService(IMusicStoreCore.class).stopMuicByPath(musicPath);
                    // When a real clip is needed the confirm callback is deferred to
                    // onClipComplete; otherwise the listener gets the original file and start
                    // offset straight away.
                    if (Axis.Companion.getService(IMusicStoreCore.class).isNeedRealClip()) {
                        clipMusic(musicPath, startPosition, recordDuration);
                    } else {
                        int tabId = getArguments().getInt("tab_id", 0);
                        actionListener.onClipConfirm(musicInfo, startPosition, duration, tabId);
                        if (isAdded()) {
                            hide();
                        }
                        releaseActionListener();
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new DebouncedClickListener(){
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onDebouncedClick(View v) {
                MLog.info("MusicClipCompoent","MusicClipComponent cancel click %s", musicInfo);
                Axis.Companion.getService(IMusicStoreCore.class).stopMuicByPath(musicPath);
                // Hidden before onClipCancel is called; the cancel reports the whole-track length
                // in seconds, like the confirm path.
                hide();
                if (actionListener != null) {
                    actionListener.onClipCancel(musicInfo, musicDuration / 1000);
                }
                releaseActionListener();
            }
        });

        // true skips the wave-layout pause that a refresh needs when the track is replaced.
        initMusicUI(true);
        IMusicStoreCore musicStoreCore = Axis.Companion.getService(IMusicStoreCore.class);
        // Called before setupBeatData, which reads whatever beat config MusicRepository has cached
        // for the track id.
        musicStoreCore.checkBeatConfig(musicInfo);
        setupBeatData();
        return rootView;
    }

    /**
     * Reads the track length with MediaMetadataRetriever, resets the time labels to 0 and
     * recordDuration, and picks the hint. If the file cannot be read the error is only logged and
     * musicDuration keeps its previous value, 0 on first build.
     */
    private void initMusicUI(boolean scrollTop) {
        if (!scrollTop) {
            waveLayout.pause(false);
        }

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(musicPath);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            musicDuration = Integer.parseInt(duration);
        } catch (Exception e) {
            MLog.error("MusicClipCompoent", "initMusicUI error=" + e.toString());
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                MLog.error("MusicClipCompoent", "initMusicUI release error=" + e.toString());
            }
        }

        String time = formatDuration(0);
        startTimeText.setText(time);
        time = formatDuration(recordDuration*1000);
        endTimeText.setText(time);

        // 录制时长大于音乐时长，不能移动
        if (musicDuration < recordDuration * 1000) {
            clipHintText.setText(getResources().getString(R.string.string_music_clip_refused_scrolled));
        } else {
            clipHintText.setText(getResources().getString(R.string.string_music_clip_can_scrolled));
        }
        waveLayout.setMusicDurtion(musicDuration);
    }

    private void setupBeatData() {
        if (musicInfo == null) {
            return;
        }

        // Both branches start playback; the cache only decides whether the waveform gets beat data
        // or is cleared with null.
        MusicBeatConfig config = MusicRepository.getInstance().getCachedBeatConfig(musicInfo.id);
        if (config != null) {
            MLog.debug("MusicClipCompoent", "MusicBeatConfig id %s name %s has beat config",
                 musicInfo.id, musicInfo.name);
            waveLayout.setBeatData(config.mPcmInfos);
            startPlayback();
        } else {
            MLog.warn("MusicClipCompoent", "MusicBeatConfig id %s name %s no beat config",
                    musicInfo.id, musicInfo.name);
            waveLayout.setBeatData(null);
            startPlayback();
        }
    }

    private void startPlayback() {
        // 进入页面根据起始播放点播放
        if (startPosition > 0) {
            waveLayout.scrollToPosition(startPosition);
            return;
        }
        Axis.Companion.getService(IMusicStoreCore.class).playMusic(musicPath, true);
        musicStarted = true;
        waveLayout.startPlayProgress(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉dialog默认的title
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);   //设置window的动画效果
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Fills the width with a fixed 172 dp height at the bottom of the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(172, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Created non-focusable; onStart clears this flag once the window is shown.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        setupWindow();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWd = getDialog().getWindow();
        //修改周围透明度： 设置window属性
        if (null != dialogWd) {
            WindowManager.LayoutParams lp = dialogWd.getAttributes();
            Bundle bundle = getArguments();
            // need_bg defaults to true, so a missing flag gives the 0.7 dim; false gives no dim.
            if (bundle.getBoolean("need_bg", true)) {
                lp.dimAmount = 0.7f; //0.0~1.0
            } else {
                lp.dimAmount = 0f;
            }

            dialogWd.setAttributes(lp);
            dialogWd.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog, for example with back, only stops playback; actionListener is not
        // told, unlike with the cancel button.
        Axis.Companion.getService(IMusicStoreCore.class).stopMuicByPath(musicPath);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // Runs on any dismissal and carries no information about whether the clip was
            // confirmed or cancelled.
            dismissListener.onLoaded();
        }
    }

    @Override
    public void onDestroy() {
        // 音乐波形界面关闭后
        if (startDisposable != null && !startDisposable.isDisposed()) {
            startDisposable.dispose();
            startDisposable = null;
        }

        if (beatDisposable != null && !beatDisposable.isDisposed()) {
            beatDisposable.dispose();
            beatDisposable = null;
        }

        // Releases the wave layout before super; actionListener is also dropped here in case no
        // button path already did.
        waveLayout.release();

        releaseActionListener();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        waveLayout.resume();
        super.onResume();

        setupWindow();
    }

    @Override
    public void onStop() {
        super.onStop();
        waveLayout.pause(true);
    }

    @RuntimeMethod
    public void playMusicRefresh(MusicInfoEvent event) {
        MusicStoreInfoData musicStoreInfoData = event.getMusicInfo();
        if (musicStoreInfoData != null && musicStoreInfoData.state == IMusicStoreClient.DownLoadState.FINISH
                && YYFileUtils.isFileExisted(musicStoreInfoData.musicPath)) {
            MLog.info("MusicClipCompoent", "playMusicRefresh : " + musicStoreInfoData.toString());
            musicInfo = musicStoreInfoData;
            musicPath = musicInfo.musicPath;
            initMusicUI(false);
        }
    }

    @Override
    public void onMusicScrollStop(int startMusicPosition) {
        // Example: a stop at 12000 ms with recordDuration 30 formats the labels from 12000 ms and
        // 12000 + 30000 = 42000 ms.
        startPosition = startMusicPosition;
        String time = formatDuration(startPosition);
        startTimeText.setText(time);
        time = formatDuration(startPosition + recordDuration * 1000);
        endTimeText.setText(time);
    }

    @Override
    public void onMusicStartPosition(int position, int startPosition) {
        MLog.info("MusicClipCompoent"," onMusicStartPosition startMusicPosition : " + position
                + ", startPosition : " + startPosition);
        if (!musicStarted) {
            Axis.Companion.getService(IMusicStoreCore.class).playMusic(musicPath, true);
            musicStarted = true;
        }
        Axis.Companion.getService(IMusicStoreCore.class).seekMusic(position);
        waveLayout.startPlayProgress(startPosition);
        if (positionListener != null) {
            positionListener.onError();
        }
    }

    /**
     * Splits milliseconds into whole minutes and seconds and formats them with the cached resource
     * string. Example: 125000 ms gives time 125, min 2, remaining 125 % 120 = 5. When min is 0 the
     * modulo is skipped, which avoids dividing by zero.
     */
    private String formatDuration(int duration) {
        if (isAdded() && TextUtils.isEmpty(durationFormat)) {
            durationFormat = getResources().getString(R.string.string_music_duration);
        }
        int time = duration / 1000;
        int min = time / 60;
        int remaining = min > 0 ? time % (min * 60) : time;

        return String.format(durationFormat, min, remaining);
    }

    /**
     * Shows the progress dialog, binds the transcoder listener through an Observable delivered on
     * the main thread, then transcodes recordDuration seconds starting at startMusicPosition
     * converted to seconds (12000 ms becomes 12.0).
     */
    private void clipMusic(String basePath, int startMusicPosition, int recordDuration) {
        showProgressDialog();
        if (musicClipper == null) {
            musicClipper = new MusicTranscoder();
        }
        // The transcoder listener is bound inside the subscription, before transcode() starts the
        // job. Progress, error and end therefore arrive on the main thread as onNext, onError and
        // onComplete.
        Observable.<Float>create(emitter -> bindClipListener(emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(f -> onClipProgress(f),
                        e -> onClipError(e),
                        () -> onClipComplete());
        String destPath = buildClipPath(basePath, startMusicPosition, recordDuration);
        // The clip path is stored on musicInfo before transcoding, so onClipComplete hands the
        // listener info that points at the clipped file.
        musicInfo.musiClipPath = destPath;
        musicClipper.transcode(basePath, startMusicPosition / 1000.0F, recordDuration, destPath);
    }

    /**
     * Maps transcoder callbacks onto the emitter: progress to onNext, end to onComplete, and an
     * error to onError with its message wrapped in an Exception; the integer error code and any
     * extra info are dropped.
     */
    private void bindClipListener(final ObservableEmitter<Float> emitter) throws Exception {
        musicClipper.setMediaListener(new ConverterListener() {
            @Override
            public void onProgress(float percent) {
                emitter.onNext(percent);
            }


            @Override public void onError(int i, String s) {
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onError(new Exception(s));
                }
            }

            @Override
            public void onEnd() {
                emitter.onComplete();
            }

            @Override
            public void onExtraInfo(int i, String s) {

            }
        });
    }

    private void onClipProgress(Float f) throws Exception {
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(f);
        }
    }

    private void onClipError(Throwable e) throws Exception {
        // On failure the user gets a toast, both dialogs close and actionListener is dropped
        // without any confirm or cancel callback.
        ToastUtils.showToast(R.string.crop_music_fail);
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.hide();
        }
        if (isAdded()) {
            hide();
        }
        releaseActionListener();
    }

    /**
     * Reports the stored startPosition and the whole-track length in seconds, the same values as
     * the no-clip path, with musicInfo now carrying the clip path.
     */
    private void onClipComplete() throws Exception {
        hideProgressDialog();
        int tabId = getArguments().getInt("tab_id", 0);
        int duration = musicDuration / 1000;
        if (actionListener != null) {
            actionListener.onClipConfirm(musicInfo, startPosition, duration, tabId);
        }
        if (isAdded()) {
            hide();
        }
        releaseActionListener();
    }

    /**
     * Asks PathUtils for a file in the musicstore folder; on IOException it falls back to the same
     * fixed name under the app root directory. The name does not depend on the arguments.
     */
    private String buildClipPath(String basePath, int startMusicPosition, int recordDuration) {
        try {
            return PathUtils.createMusicFile("musicstore", "template_clip.wav");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new File(BasicConfig.getInstance().getRootDir(), "template_clip.wav").getAbsolutePath();
    }

    private void showProgressDialog() {
        // Built once and reused for later clips, shown under the tag MusicStore_clip on the
        // hosting activity; mContext must be a FragmentActivity for the cast to succeed.
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder()
                    .text(mContext.getString(R.string.loading))
                    .canceledOnTouchOutside(false)
                    .build();
        }
        progressDialog.show((FragmentActivity) mContext, "MusicStore_clip");
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isAdded()) {
            // Progress is reset to 0 so a later clip does not open at the previous value.
            progressDialog.setProgress(0);
            progressDialog.hide();
        }
    }

    private void releaseActionListener() {
        // Nulling the listener keeps later paths, such as onDestroy or a late transcoder callback,
        // from reaching the caller after a confirm or cancel.
        if (actionListener != null) {
            KLog.i("MusicClipCompoent", "onDestory onMusicActionListener");
            actionListener = null;
        }
    }
}
