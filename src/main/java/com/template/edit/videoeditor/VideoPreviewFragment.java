/*
 * Wraps a child preview fragment found by tag and forwards playback, rendering, audio and filter
 * calls to it, mostly unchanged. The child reference is set in onViewCreated, so every forwarding
 * call depends on the view having been created first. Only enableAudioFrequencyCalculate, setMute,
 * audioFrequencyData and setOnErrorListener check for a missing child; the other methods
 * dereference it directly. A debug overlay is added only in debuggable builds.
 */
package com.template.edit.videoeditor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.template.edit.R;
import com.template.edit.videoeditor.listener.ProgressListener;
import com.template.edit.videoeditor.listener.PlaybackListener;
import com.template.util.BasicConfig;
import com.template.util.log.MLog;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.videorecord.MediaInfoRequireListener;
import com.zalsaza.filter.VideoFilter;
import com.zalsaza.gpuimagefilter.decoded.GpuFilter;
import com.zalsaza.svplayer.MediaPlayer;

public class VideoPreviewFragment extends VEBaseFragment implements PlaybackListener {

    /**
     * Null until onViewCreated looks it up through the child fragment manager; it stays null if no
     * child is registered under that tag.
     */
    private BaseVideoPreviewFragment mPreviewFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tag lookup in onViewCreated needs the child fragment to be registered under that tag
        // by the time this view has been created.
        return inflater.inflate(R.layout.ve_video_preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化播放 Fragment
        mPreviewFragment = ((BaseVideoPreviewFragment) this.getChildFragmentManager().
                findFragmentByTag("base_video_preview_fragment"));
        // The debug fragment goes through the activity's fragment manager, so R.id.debug_view is
        // resolved in the activity. commitAllowingStateLoss keeps a commit made after state is
        // saved from throwing.
        if (BasicConfig.getInstance().isDebuggable() && VideoPreviewDebugFragment.isDebugViewEnabled()) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.debug_view, VideoPreviewDebugFragment.create());
            transaction.commitAllowingStateLoss();
        }
    }

    public void setLayoutMode(int layoutMode) {
        mPreviewFragment.getVideoView().setLayoutMode(layoutMode);
    }

    public void setVideoPath(String videoPath) {
        // Null or empty paths are logged and ignored, leaving any earlier video in place.
        if (TextUtils.isEmpty(videoPath)) {
            MLog.w("VideoPreviewFragment", "videoPath is empty");
            return;
        }
        MLog.info("VideoPreviewFragment", "videoPath : " + videoPath);
        mPreviewFragment.setVideoPath(videoPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback when the host is destroyed; like most calls here, it assumes
        // onViewCreated found the child.
        mPreviewFragment.stop();
    }

    public void start() {
        mPreviewFragment.start();
    }

    public void resume() {
        mPreviewFragment.resume();
    }

    public void pause() {
        mPreviewFragment.pause();
    }

    public void stop() {
        mPreviewFragment.stop();
    }

    public int getCurrentPosition() {
        // Reads the position from the video view, while getDuration asks the child fragment.
        return mPreviewFragment.getVideoView().getCurrentVideoPostion();
    }

    public int getDuration() {
        return mPreviewFragment.getDuration();
    }

    public void setForeground(boolean isForeground) {
        mPreviewFragment.setForeground(isForeground);
    }

    public void updatePlayPosition(long playPositionMs) {
        mPreviewFragment.updatePlayPosition(playPositionMs);
    }

    public void seekTo(long seekMs) {
        // The narrowing cast keeps only the low 32 bits, so values past Integer.MAX_VALUE
        // milliseconds (about 24.8 days) wrap.
        mPreviewFragment.seekTo((int) seekMs);
    }

    public boolean isPlaying() {
        return mPreviewFragment.isPlaying();
    }

    public GpuFilter getGpuFilter() {
        return mPreviewFragment.getGpuFilter();
    }

    /**
     * Removal should pass the same listener object that was added.
     */
    public void addPlaybackListener(ProgressListener listener) {
        mPreviewFragment.addPlaybackListener(listener);
    }

    public void removePlaybackListener(ProgressListener listener) {
        mPreviewFragment.removePlaybackListener(listener);
    }

    public void startRepeatRender() {
        mPreviewFragment.startRepeatRender();
    }

    public void pauseRender() {
        mPreviewFragment.pauseRender();
    }

    public void stopRepeatRender() {
        mPreviewFragment.stopRepeatRender();
    }

    /**
     * The returned id is the handle that removeAudio and setAudioVolume take.
     */
    public int addAudioFileToPlay(String filePath, long startTimeInFile, long duration, boolean bLoop, long startTimeInVideo) {
        return mPreviewFragment.addAudioFileToPlay(filePath, startTimeInFile, duration, bLoop, startTimeInVideo);
    }

    /**
     * Separate from setPreviewCacheEnabled, which sets the same cache through setMagicAudioCache.
     */
    public void disableMagicAudioCache() {
        mPreviewFragment.disableMagicAudioCache();
    }

    public void removeAudio(int audioId, boolean refmoveSource) {
        mPreviewFragment.removeAudio(audioId, refmoveSource);
    }

    public void setAudioVolume(int audioID, float f) {
        mPreviewFragment.setAudioVolume(audioID, f);
    }

    public String getAudioFilePath() {
        return mPreviewFragment.getAudioFilePath();
    }

    public VideoFilter getVideoFilter() {
        return mPreviewFragment.getVideoFilter();
    }

    public void setVideoFilter(VideoFilter videoFilter) {
        mPreviewFragment.setVideoFilter(videoFilter);
    }

    public void setMediaInfoRequireListener(MediaInfoRequireListener listener) {
        mPreviewFragment.getVideoView().setMediaInfoRequireListener(listener);
    }

    public void setCover(String cover) {
        mPreviewFragment.setCover(cover);
    }

    public void enableAudioFrequencyCalculate(boolean enable) {
        if (mPreviewFragment != null) {
            mPreviewFragment.enableAudioFrequencyCalculate(enable);
        }
    }

    public void setMute(boolean mute) {
        if (mPreviewFragment != null) {
            mPreviewFragment.setMute(mute);
        }
    }

    public int audioFrequencyData(float[] audioData, int waveType) {
        // Integer.MIN_VALUE signals that no child fragment exists, so it can't be confused with a
        // real result.
        return mPreviewFragment != null ? mPreviewFragment.audioFrequencyData(audioData, waveType) : Integer.MIN_VALUE;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        if (mPreviewFragment != null) {
            mPreviewFragment.setOnErrorListener(listener);
        }
    }

    public void setPreviewCacheEnabled(boolean enabled) {
        // The preview cache flag is forwarded as the child's magic audio cache setting.
        mPreviewFragment.setMagicAudioCache(enabled);
    }

    public void setLoopEnabled(boolean loop) {
        mPreviewFragment.setLoop(loop);
    }

    public void setVideoDuration(long durationMs) {
        mPreviewFragment.setVideoDuration(durationMs);
    }

    public void setAutoPlay(boolean autoPlay) {
        mPreviewFragment.setAutoPlay(autoPlay);
    }

    /**
     * Returns the child's video view, which setLayoutMode and setMediaInfoRequireListener also
     * configure directly.
     */
    public BaseVideoView getVideoView() {
        return mPreviewFragment.getVideoView();
    }
}
