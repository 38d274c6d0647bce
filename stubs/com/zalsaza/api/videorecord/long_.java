// Stand-in for the media SDK's camera recorder (api.videorecord.long_ = VideoRecord; do__5 =
// setVideoRecordErrorListener). The camera is a device, so this stand-in is the device: after
// startPreview it opens a "camera" whose frames are mid-grey NV21 images of the record size, ticks
// every 100 ms on the main thread, runs face detection on its frames when a face listener is set,
// reports recorded seconds while recording, and on stopRecord writes the recorded frames (raw NV21,
// one frame per started second) to the output path. Snapshots are JPEG files of the current frame.
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.venus.Venus;
import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.facedetection.FaceDetectionListener;
import com.zalsaza.mediarecord.VideoRecordException;
import com.zalsaza.toolbox.camera.core.CameraEventCallback;
import com.zalsaza.toolbox.camera.core.PreviewParameter;
import com.zalsaza.toolbox.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class long_ {
    private static final String TAG = "VideoRecord";
    private static final int TICK_MS = 100;
    private static final int FACE_FOUND = 1;
    private static final int FACE_LOST = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final SurfaceView mSurfaceView;
    private final ResolutionType mResolution;
    private final RecordFilterSessionWrapper mFilterSession = new RecordFilterSessionWrapper();

    private int mWidth;
    private int mHeight;
    private byte[] mFrame;
    private AspectRatioType mAspectRatio = AspectRatioType.ASPECT_RATIO_OTHER;
    private CameraDataUtils.CameraFacing mFacing = CameraDataUtils.CameraFacing.FacingFront;
    private float mSpeed = 1f;
    private boolean mAudioRecord = true;
    private boolean mAudioFrequency;
    private String mYyVersion;
    private final List<String> mAudioFiles = new ArrayList<>();
    private int mZoom;
    private String mOutputPath;

    private RecordListener mRecordListener;
    private AudioRecordListener mAudioListener;
    private PreviewSnapshotListener mSnapshotListener;
    private VideoRecordErrorListener mErrorListener;
    private FaceDetectionListener mFaceListener;
    private CameraEventCallback mCameraCallback;

    private boolean mPreviewing;
    private boolean mRecording;
    private long mRecordedMs;
    private int mLastFaceStatus;
    private int mFaceHandle = -1;
    private final Venus.VN_FaceFrameDataArr mFaces = new Venus.VN_FaceFrameDataArr();

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mPreviewing) return;
            detectFace();
            if (mRecording) {
                mRecordedMs += TICK_MS;
                if (mRecordListener != null) mRecordListener.onProgress(mRecordedMs * mSpeed / 1000f);
                if (mAudioListener != null && mAudioRecord) mAudioListener.onAudioVolume(0, 100);
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public long_(Context context, SurfaceView surfaceView, ResolutionType resolution) {
        mContext = context;
        mSurfaceView = surfaceView;
        mResolution = resolution;
        restoreVideoSize();
    }

    public void restoreVideoSize() {
        setSize(mResolution.width, mResolution.height);
    }

    public void adjustVideoSize(int width, int height) {
        setSize(width, height);
    }

    private void setSize(int width, int height) {
        mWidth = width & ~1;
        mHeight = height & ~1;
        // Every preview frame is this one fixed buffer with all bytes at 128, so the picture is a
        // flat mid-grey of width*height*3/2 bytes (the NV21 size). A real camera recorder fills
        // its frames from the camera.
        mFrame = new byte[mWidth * mHeight * 3 / 2];
        Arrays.fill(mFrame, (byte) 128);
    }

    public void setAspectRatio(AspectRatioType type, int x, int y) {
        mAspectRatio = type;
    }

    public void setRecordListener(RecordListener listener) {
        mRecordListener = listener;
    }

    public void setAudioRecordListener(AudioRecordListener listener) {
        mAudioListener = listener;
    }

    public void setPreviewSnapshotListener(PreviewSnapshotListener listener) {
        mSnapshotListener = listener;
    }

    public void setVideoRecordErrorListener(VideoRecordErrorListener listener) {
        mErrorListener = listener;
    }

    public void do__5(VideoRecordErrorListener listener) {
        setVideoRecordErrorListener(listener);
    }

    public void setFaceDetectionListener(FaceDetectionListener listener) {
        mFaceListener = listener;
        mLastFaceStatus = 0;
    }

    public void setCameraEventCallback(CameraEventCallback callback) {
        mCameraCallback = callback;
    }

    public void enableAudioFrequencyCalculate(boolean enable) {
        mAudioFrequency = enable;
    }

    public void setYyVersion(String version) {
        mYyVersion = version;
    }

    public void setCameraFacing(CameraDataUtils.CameraFacing facing) {
        mFacing = facing;
    }

    public void switchCamera() {
        CameraDataUtils.CameraFacing old = mFacing;
        mFacing = mFacing == CameraDataUtils.CameraFacing.FacingFront
                ? CameraDataUtils.CameraFacing.FacingBack : CameraDataUtils.CameraFacing.FacingFront;
        if (mPreviewing && mCameraCallback != null) {
            mCameraCallback.onCameraRelease(old);
            openCamera();
        }
    }

    public void setRecordSpeed(float speed) {
        mSpeed = speed;
    }

    public void setEnableAudioRecord(boolean enable) {
        mAudioRecord = enable;
    }

    public void removeAllAudioFile() {
        mAudioFiles.clear();
    }

    public void setBackgroundMusic(String path, int startMs, long endMs, boolean loop, int delayMs) {
        if (path != null) mAudioFiles.add(path);
    }

    /** Moves the recording position back to the given time (ms). */
    public void seek(int timeMs) {
        mRecordedMs = Math.max(0, timeMs);
    }

    public void startPreview(PreviewCallback callback) throws VideoRecordException {
        if (mSurfaceView == null) {
            throw new VideoRecordException("no preview view");
        }
        mPreviewing = true;
        openCamera();
        mHandler.post(() -> {
            if (callback != null) callback.onStart();
        });
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    private void openCamera() {
        final CameraEventCallback cb = mCameraCallback;
        final CameraDataUtils.CameraFacing facing = mFacing;
        if (cb == null) return;
        mHandler.post(() -> {
            cb.onCameraOpenSuccess(facing);
            PreviewParameter parameter = new PreviewParameter();
            parameter.previewWidth = mWidth;
            parameter.previewHeight = mHeight;
            parameter.rotation = facing == CameraDataUtils.CameraFacing.FacingFront ? 270 : 90;
            cb.onCameraPreviewParameter(facing, parameter);
        });
    }

    private void detectFace() {
        if (mFaceListener == null) return;
        if (mFaceHandle == -1) mFaceHandle = Venus.createFaceCpu(new String[]{"camera"}, 0);
        Venus.applyFaceCpu(mFaceHandle, 8, 0, mWidth, mHeight, mFrame, mFaces);
        int status = mFaces.faceCount > 0 ? FACE_FOUND : FACE_LOST;
        if (status != mLastFaceStatus) {
            mLastFaceStatus = status;
            mFaceListener.onFaceStatus(status);
        }
    }

    public void setOutputPath(String path) {
        mOutputPath = path;
    }

    public void startRecord() {
        if (mOutputPath == null) {
            if (mErrorListener != null) mErrorListener.onVideoRecordError(-1, "no output path");
            return;
        }
        if (!mPreviewing) {
            if (mErrorListener != null) mErrorListener.onVideoRecordError(-2, "preview not started");
            return;
        }
        mRecording = true;
        if (mRecordListener != null) mRecordListener.onStart(true);
    }

    public void pauseRecord() {
        mRecording = false;
    }

    public void stopRecord() {
        if (!mRecording && mRecordedMs == 0) {
            if (mRecordListener != null) mRecordListener.onStop(false);
            return;
        }
        mRecording = false;
        final String out = mOutputPath;
        // Recording here only counts 100 ms ticks. On stop, the file gets one copy of the
        // unchanged grey frame for each started second, as raw NV21 bytes with no audio and no
        // encoding, where a real camera recorder writes encoded video of what it filmed. For
        // example, 2300 ms recorded gives (2300 + 999) / 1000 = 3 frames, and 0 ms while still
        // recording gives the floor of 1.
        final long seconds = Math.max(1, (mRecordedMs + 999) / 1000);
        final byte[] frame = mFrame.clone();
        mRecordedMs = 0;
        new Thread(() -> {
            boolean ok = writeFrames(out, frame, seconds);
            if (ok) com.zalsaza.datamanager.VideoDataManager.getInstance().addSegment(out);
            mHandler.post(() -> {
                if (!ok && mErrorListener != null) mErrorListener.onVideoRecordError(-3, "can't write " + out);
                if (mRecordListener != null) mRecordListener.onStop(ok);
            });
        }, "VideoRecordWriter").start();
    }

    private static boolean writeFrames(String path, byte[] frame, long count) {
        File file = new File(path);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            for (long i = 0; i < count; i++) os.write(frame);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "write " + path + " failed: " + e);
            return false;
        }
    }

    public void onResume() throws VideoRecordException {
        if (mPreviewing) {
            openCamera();
            mHandler.removeCallbacks(mTick);
            mHandler.postDelayed(mTick, TICK_MS);
        }
    }

    public void onPause() {
        mHandler.removeCallbacks(mTick);
        if (mPreviewing && mCameraCallback != null) {
            mCameraCallback.onCameraRelease(mFacing);
        }
    }

    /** Writes the current frame, scaled to width x height, as a JPEG; tells the snapshot listener. */
    public void takePreviewSnapshot(String path, int width, int height, int rotation, int quality, boolean flip) {
        final int w = width > 0 ? width : mWidth, h = height > 0 ? height : mHeight;
        final int grey = mFrame[0] & 0xff;
        new Thread(() -> {
            int code = 0;
            String result = path;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The snapshot is a blank image in the frame's fill grey, not a picture taken from a
            // camera preview. The rotation and flip arguments are ignored.
            bitmap.eraseColor(Color.rgb(grey, grey, grey));
            try (OutputStream os = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            } catch (IOException e) {
                code = -1;
                result = e.toString();
            }
            final int c = code;
            final String r = result;
            mHandler.post(() -> {
                if (mSnapshotListener != null) mSnapshotListener.onScreenSnapshot(c, r);
            });
        }, "VideoRecordSnapshot").start();
    }

    /** The stand-in camera zooms in 30 steps. */
    public int getMaxZoom() {
        return 30;
    }

    public void setZoom(int zoom) {
        mZoom = Math.max(0, Math.min(zoom, getMaxZoom()));
    }

    /**
     * Empty body, so nothing is focused or metered in this stub, whereas a real camera recorder
     * acts on the camera here.
     */
    public void focusAndMetering(float x, float y, boolean lock) {
    }

    public RecordFilterSessionWrapper getRecordFilterSessionWrapper() {
        return mFilterSession;
    }

    public void release() {
        mPreviewing = false;
        mRecording = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mCameraCallback != null) mCameraCallback.onCameraRelease(mFacing);
        mRecordListener = null;
        mAudioListener = null;
        mSnapshotListener = null;
        mErrorListener = null;
        mFaceListener = null;
        mCameraCallback = null;
    }
}
