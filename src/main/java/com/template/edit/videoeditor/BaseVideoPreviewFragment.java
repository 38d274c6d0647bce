/*
 * Wraps one lazily built BaseVideoView in a fragment and relays its playback to the registered
 * ProgressListeners. getVideoView creates the view on first use, whichever method asks first, and
 * wires its position, completion and error callbacks to the listener list and the optional error
 * listener. start, pause and resume forward to the view and then notify every listener; stop does
 * so only once the view exists. The other members mostly hold settings (filters, cover, mute,
 * loop, auto play) and a table of added audio tracks keyed by increasing ids, which
 * getAudioFilePath and setAudioVolume read. onDestroy releases any view that was built and drops
 * all listeners.
 */
package com.template.edit.videoeditor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.template.edit.videoeditor.listener.ProgressListener;
import com.template.util.log.MLog;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.filter.VideoFilter;
import com.zalsaza.gpuimagefilter.decoded.GpuFilter;
import com.zalsaza.svplayer.MediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns the SDK video view of a preview: plays the template video, keeps the GPU filter chain and
 * the audio filter, the effect audio tracks added for playback, and tells the ProgressListeners
 * about start, pause, resume, stop, progress and the end.
 */
public class BaseVideoPreviewFragment extends Fragment {
    private static final String TAG = "BaseVideoPreviewFragment";

    /** One audio file played along the video. */
    static class AudioTrack {
        final String path;
        final long startTimeInFile;
        final long duration;
        final boolean loop;
        final long startTimeInVideo;
        float volume = 1f;

        AudioTrack(String path, long startTimeInFile, long duration, boolean loop, long startTimeInVideo) {
            this.path = path;
            this.startTimeInFile = startTimeInFile;
            this.duration = duration;
            this.loop = loop;
            this.startTimeInVideo = startTimeInVideo;
        }
    }

    private BaseVideoView videoView;
    private final GpuFilter gpuFilter = new GpuFilter();
    private VideoFilter videoFilter;
    /**
     * Copy-on-write, so a listener may add or remove listeners from inside a callback: each
     * notification loop walks a snapshot and never hits a ConcurrentModificationException.
     */
    private final List<ProgressListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer.OnErrorListener errorListener;
    /**
     * Keyed by the ids addAudioFileToPlay hands out; SparseArray keeps its keys sorted, so
     * valueAt(0) is the track with the lowest id still present.
     */
    private final SparseArray<AudioTrack> audioTracks = new SparseArray<>();
    /**
     * Starts at 1 and only grows, so an id is never handed out twice: add tracks 1 and 2, remove
     * 1, and the next track gets 3.
     */
    private int nextAudioId = 1;
    private boolean magicAudioCache = true;
    private boolean foreground = true;
    private boolean repeatRender;
    private boolean mute;
    private boolean audioFrequency;
    private boolean autoPlay;
    private boolean loop;
    /**
     * -1 means the template declared no duration, in which case getDuration returns whatever the
     * player reports.
     */
    private long videoDuration = -1;
    private String cover;
    private String videoPath;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The view outlives this fragment's view hierarchy, so on a re-creation it can still sit
        // in the old root; it must be detached first, because addView throws for a child that
        // already has a parent.
        getVideoView();
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    public BaseVideoView getVideoView() {
        if (videoView == null) {
            // Falls back to the application context from BasicConfig when the fragment is not
            // attached, so the view can be built before onCreateView.
            videoView = new BaseVideoView(getContext() != null ? getContext() : com.template.util.BasicConfig.getInstance().getAppContext());
            videoView.setOnPositionListener((mp, position, duration) -> {
                for (ProgressListener l : listeners) {
                    l.onProgress(position, duration);
                }
            });
            videoView.setOnCompletionListener(mp -> {
                for (ProgressListener l : listeners) {
                    l.onFinish();
                }
            });
            videoView.setOnErrorListener((mp, what, extra) -> {
                MLog.warn(TAG, "play error " + what + "/" + extra + " " + videoPath);
                // The error counts as handled only when an outside listener is set and returns
                // true; otherwise false goes back to the player.
                return errorListener != null && errorListener.onError(mp, what, extra);
            });
            // Applies a loop setting made before the view existed; later calls to setLoop update
            // both the field and the view.
            videoView.setLoop(loop);
        }
        return videoView;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        getVideoView().setVideoPath(path);
        // With auto play on, setting a path starts playback right away and fires onStart2 on every
        // listener.
        if (autoPlay) {
            start();
        }
    }

    public void start() {
        getVideoView().start();
        for (ProgressListener l : listeners) {
            l.onStart2();
        }
    }

    public void resume() {
        getVideoView().resume();
        for (ProgressListener l : listeners) {
            l.onResume2();
        }
    }

    public void pause() {
        getVideoView().pause();
        for (ProgressListener l : listeners) {
            l.onPause2();
        }
    }

    public void stop() {
        // Unlike the other controls, stop never creates the view, so stopping before anything was
        // shown does nothing and notifies nobody.
        if (videoView == null) {
            return;
        }
        videoView.stopPlayback();
        for (ProgressListener l : listeners) {
            l.onStop2();
        }
    }

    /** The player's duration once known, else the one the template declared. */
    public int getDuration() {
        int duration = getVideoView().getDuration();
        // Example: the player reports 0 while preparing and the template declared 15000, so 15000
        // is returned; once the player reports 14980, that wins. With no declared value (-1), the
        // player's value is returned even when it is 0.
        return duration > 0 || videoDuration < 0 ? duration : (int) videoDuration;
    }

    public void setVideoDuration(long durationMs) {
        videoDuration = durationMs;
    }

    public void setForeground(boolean isForeground) {
        foreground = isForeground;
        // Going to the background pauses only a video that is playing, so listeners get onPause2
        // only then; returning to the foreground does not resume.
        if (!isForeground && isPlaying()) {
            pause();
        }
    }

    public boolean isForeground() {
        return foreground;
    }

    public void updatePlayPosition(long playPositionMs) {
        // Same as seekTo, but takes a long position and narrows it to int.
        getVideoView().seekTo((int) playPositionMs);
    }

    public void seekTo(int ms) {
        getVideoView().seekTo(ms);
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public GpuFilter getGpuFilter() {
        return gpuFilter;
    }

    public void addPlaybackListener(ProgressListener listener) {
        // Null and duplicates are ignored, so a listener hears each event once however often it
        // registers.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlaybackListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    /** Keeps rendering the current frame while paused, so effect changes show at once. */
    public void startRepeatRender() {
        repeatRender = true;
    }

    public void pauseRender() {
        repeatRender = false;
    }

    public void stopRepeatRender() {
        repeatRender = false;
    }

    public boolean isRepeatRender() {
        return repeatRender;
    }

    public int addAudioFileToPlay(String filePath, long startTimeInFile, long duration, boolean bLoop, long startTimeInVideo) {
        int id = nextAudioId++;
        audioTracks.put(id, new AudioTrack(filePath, startTimeInFile, duration, bLoop, startTimeInVideo));
        return id;
    }

    public void disableMagicAudioCache() {
        magicAudioCache = false;
    }

    public void setMagicAudioCache(boolean enabled) {
        magicAudioCache = enabled;
    }

    public void removeAudio(int audioId, boolean removeSource) {
        audioTracks.remove(audioId);
    }

    public void setAudioVolume(int audioId, float volume) {
        AudioTrack track = audioTracks.get(audioId);
        if (track != null) {
            track.volume = volume;
        }
    }

    /** The effect audio played with the preview (the first track), or null with the cache off or no track. */
    public String getAudioFilePath() {
        // Example: tracks added as ids 1 and 2, then 1 removed, so valueAt(0) is the path of track
        // 2.
        if (!magicAudioCache || audioTracks.size() == 0) {
            return null;
        }
        return audioTracks.valueAt(0).path;
    }

    public VideoFilter getVideoFilter() {
        return videoFilter;
    }

    public void setVideoFilter(VideoFilter videoFilter) {
        this.videoFilter = videoFilter;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void enableAudioFrequencyCalculate(boolean enable) {
        audioFrequency = enable;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        getVideoView().setLoop(loop);
    }

    /**
     * Fills audioData with the spectrum of the playing audio; the stand-in player decodes no
     * audio, so the values are silence. Returns the count filled, or -1 while calculation is off.
     */
    public int audioFrequencyData(float[] audioData, int waveType) {
        // A null buffer also gives -1; otherwise every slot is zeroed and the full length is
        // returned, whatever waveType is.
        if (!audioFrequency || audioData == null) {
            return -1;
        }
        java.util.Arrays.fill(audioData, 0f);
        return audioData.length;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view exists only if some method asked for it; clearing the listeners afterwards
        // means any callback still delivered reaches nobody.
        if (videoView != null) {
            videoView.release();
        }
        listeners.clear();
    }
}
