/*
 * Keeps the newest camera preview frame (NV21 or a two-byte-per-pixel YUV layout) or
 * four-byte-per-pixel video frame in mPreviewBuffer, and runs the enabled detectors of its
 * FaceDetectorProxy on a copy of it. Camera frames arrive through onPreviewFrame and are detected
 * when detectFrame is called. Video frames go through onVideoFrameWithRotation, which stores and
 * detects them in one call. Frame size comes from camera info in camera mode and from each video
 * frame otherwise, and a size change reallocates both buffers. getFaceFrameData turns the latest
 * Venus result into a reused FaceDetectResult.
 */
package com.zalsaza.facedetection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import com.orangefilter.OrangeFilter;
import com.venus.Venus;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.api.videorecord.ExternalPreviewCallbackListener;
import com.zalsaza.facedetection.model.FaceDetectResult;
import com.zalsaza.toolbox.camera.CameraDefines;
import com.zalsaza.toolbox.gles.render.FrameRenderer;
import com.zalsaza.toolbox.log.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Buffers camera and video frames and hands them to the face detectors.
 */
public class FaceDetectionManager {
    private static final String TAG = "do";
    /**
     * Camera-mode singleton, built with playerMode false; setCameraInfo resizes this instance
     * whichever instance it is called on.
     */
    private static volatile FaceDetectionManager sInstance = null;
    /**
     * Player-mode singleton, built with playerMode true, which later tells the Venus detector to
     * run its player path.
     */
    private static volatile FaceDetectionManager sPlayerInstance = null;
    private final Object mCameraInfoLock = new Object();
    /**
     * mBufferLock guards both buffers and the writes of the image size. setCameraInfo takes it
     * while holding mCameraInfoLock, so code must never take the two in the opposite order.
     */
    private final Object mBufferLock = new Object();

    /**
     * Each flag selects one detector: face detect runs Venus, face extra runs the CPU detector and
     * external filter runs the byte detector. detectFrame returns at once when all three are off.
     */
    private boolean mFaceDetectEnabled = false;
    private boolean mFaceExtraEnabled = false;
    private boolean mExternalFilterEnabled = false;
    private boolean mFeatureEnabled = false;

    private Context mContext;
    private CameraDefines.CameraInfo mCameraInfo = null;
    /**
     * Frame size in pixels; it stays 0 until camera info or a video frame sets it, and every
     * buffer length is derived from it.
     */
    private int mImageHeight = 0;
    private int mImageWidth = 0;

    /**
     * Layout of the last preview frame. updateImageSize and detectFrame use it to pick bytes per
     * pixel, and an unknown layout skips allocation and detection.
     */
    private CameraDataUtils.CameraDataFormat mDataFormat = CameraDataUtils.CameraDataFormat.CameraDataUnknown;
    private AtomicBoolean mExternalFlag = new AtomicBoolean(false);
    /**
     * Process-wide, and read only by setCameraInfo to decide whether camera info dimensions
     * replace the 720 by 1280 default.
     */
    private static AtomicBoolean sCameraMode = new AtomicBoolean(true);
    private ExternalPreviewCallbackListener mExternalPreviewCallback = null;

    private FaceDetectorProxy mDetectorProxy = null;
    /**
     * Latest incoming frame, overwritten by onPreviewFrame and onVideoFrameWithRotation.
     */
    private byte[] mPreviewBuffer;
    /**
     * Copy of mPreviewBuffer taken under mBufferLock; the detectors read this copy after the lock
     * is released.
     */
    private byte[] mDetectBuffer;
    private boolean mIsPlayerMode = false;
    /**
     * Reused result returned by getFaceFrameData; it stays null until face detection is on and
     * that method has run.
     */
    private FaceDetectResult mFaceData = null;

    private FaceDetectionManager(Context context, boolean playerMode) {
        // Only the application context is kept, so the long-lived singleton does not hold on to a
        // shorter-lived context.
        mContext = context.getApplicationContext();
        mIsPlayerMode = playerMode;
        mDetectorProxy = new FaceDetectorProxy(context);
    }

    /**
     * Double-checked lazy creation: sInstance is volatile, so other threads see a fully built
     * instance. The context is only used on first creation.
     */
    public static FaceDetectionManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FaceDetectionManager.class) {
                if (sInstance == null) {
                    sInstance = new FaceDetectionManager(context, false);
                }
            }
        }
        return sInstance;
    }

    public static FaceDetectionManager getPlayerInstance(Context context) {
        if (sPlayerInstance == null) {
            synchronized (FaceDetectionManager.class) {
                // Unlike getInstance, a null context before first creation makes this return null
                // instead of creating an instance.
                if (sPlayerInstance == null && context != null) {
                    sPlayerInstance = new FaceDetectionManager(context, true);
                }
            }
        }
        return sPlayerInstance;
    }

    public static void enableCameraMode() {
        sCameraMode.set(true);
        Logger.info(TAG, "enableCameraMode");
    }

    public static void enablePlayerMode() {
        sCameraMode.set(false);
        Logger.info(TAG, "enablePlayerMode");
    }

    /**
     * Camera-mode detection of the frame last stored by onPreviewFrame. It copies the frame under
     * mBufferLock, then runs every enabled detector on the copy with the format code for its
     * layout.
     */
    public void detectFrame() {
        if (!mFaceDetectEnabled && !mFaceExtraEnabled && !mExternalFilterEnabled) {
            return;
        }
        // 8 is passed for NV21 and 3 for YUV_888_Skip1. Any other data format skips detection.
        int format = 8;
        synchronized (mBufferLock) {
            //format convert
            int size = this.mImageHeight * this.mImageWidth;
            if (mDataFormat == CameraDataUtils.CameraDataFormat.CameraDataNV21) {
                if (mDetectBuffer == null || mDetectBuffer.length != size * 3 / 2) {
                    mDetectBuffer = new byte[size * 3 / 2];
                }
                // Skips the frame when no preview has arrived yet or the stored preview was sized
                // for another size or layout, since copying it would overrun the copy or leave
                // stale bytes.
                if (mPreviewBuffer == null || mDetectBuffer.length != mPreviewBuffer.length) {
                    return;
                }
                System.arraycopy(mPreviewBuffer, 0, mDetectBuffer, 0, mPreviewBuffer.length);
                format = 8;
            } else if (mDataFormat == CameraDataUtils.CameraDataFormat.CameraDataYUV_888_Skip1) {
                if (mDetectBuffer == null || mDetectBuffer.length != size * 2) {
                    mDetectBuffer = new byte[size * 2];
                }
                if (mPreviewBuffer == null || mDetectBuffer.length != mPreviewBuffer.length) {
                    return;
                }
                System.arraycopy(mPreviewBuffer, 0, mDetectBuffer, 0, mPreviewBuffer.length);
                format = 3;
            } else {
                return;
            }
        }
        // Detectors run outside the lock, so a slow detector does not hold up onPreviewFrame.
        // Venus is told player mode with 1 and camera mode with 0, and gets rotation 0.
        if (mFaceDetectEnabled) {
            mDetectorProxy.processWithVenusDetector(mDetectBuffer, mImageWidth, mImageHeight, mCameraInfo, mIsPlayerMode ? 1 : 0, format, 0);
        }
        if (mFaceExtraEnabled) {
            mDetectorProxy.processWithCpuDetector(mDetectBuffer, mImageWidth, mImageHeight, format, mCameraInfo);
        }
        if (mExternalFilterEnabled) {
            mDetectorProxy.processWithByteDetector(mDetectBuffer, mImageWidth, mImageHeight, format, mCameraInfo);
        }
    }

    /**
     * Video-frame counterpart of detectFrame. It copies the four-byte-per-pixel frame, works out a
     * quarter-turn direction and runs only the Venus detector, with format 5.
     */
    private void detectWithRotation(boolean useAccelerometer, float rotation) {
        synchronized (mBufferLock) {
            // Example: 720 by 1280 needs 3686400 bytes.
            if (mDetectBuffer == null || mDetectBuffer.length != mImageHeight * mImageWidth * 4) {
                mDetectBuffer = new byte[mImageWidth * mImageHeight * 4];
            }
            if (mPreviewBuffer == null || mDetectBuffer.length != mPreviewBuffer.length) {
                return;
            }
            System.arraycopy(mPreviewBuffer, 0, mDetectBuffer, 0, mPreviewBuffer.length);
        }
        int direction = 0;
        if (useAccelerometer) {
            // The accelerometer value is shifted back one quarter turn with wrap-around: 1 becomes
            // 0, 2 becomes 1, 3 becomes 2 and 0 becomes 3. Any other value passes through
            // unchanged.
            direction = Accelerometer.getDirection();
            switch (direction) {
                case 1:
                    direction = 0;
                    break;
                case 2:
                    direction = 1;
                    break;
                case 3:
                    direction = 2;
                    break;
                case 0:
                    direction = 3;
                    break;
                default:
                    break;
            }
        } else {
            // Without the accelerometer, exact angles of 0, 90, 180 and 270 degrees map to 0 to 3.
            // Any other angle, such as 45 or -90, counts as 0.
            if (Float.compare(rotation, 0) == 0) {
                direction = 0;
            } else if (Float.compare(rotation, 90) == 0) {
                direction = 1;
            } else if (Float.compare(rotation, 180) == 0) {
                direction = 2;
            } else if (Float.compare(rotation, 270) == 0) {
               direction = 3;
            } else {
                direction = 0;
            }
        }

        if (mFaceDetectEnabled) {
            // Maps the direction to the rotation code passed to Venus: 0 to 0, 1 to 1, 2 to 4 and
            // 3 to 2. For example, rotation 180 gives direction 2 and realRotate 4. Any other
            // direction leaves 0.
            int realRotate = 0;
            switch (direction) {
                case 0:
                    realRotate = 0;
                    break;
                case 2:
                    realRotate = 4;
                    break;
                case 3:
                    realRotate = 2;
                    break;
                case 1:
                    realRotate = 1;
                    break;
            }
            mDetectorProxy.processWithVenusDetector(mDetectBuffer, mImageWidth, mImageHeight, mCameraInfo, mIsPlayerMode ? 1 : 0, 5, realRotate);
        }
    }

    /**
     * Stores a copy of the given camera info and resizes the camera singleton's buffers. In camera
     * mode that instance's camera info dimensions are used; otherwise the size is 720 by 1280.
     */
    public void setCameraInfo(CameraDefines.CameraInfo cameraInfo) {
        synchronized (mCameraInfoLock) {
            mCameraInfo = new CameraDefines.CameraInfo(cameraInfo);
            // This runs with mCameraInfoLock held, and updateImageSize then takes mBufferLock,
            // which sets the lock order for the class.
            sInstance.updateImageSize(sCameraMode.get(), 720, 1280);
        }
    }

    /**
     * Settles the frame size and reallocates both buffers only when it changes. In camera mode the
     * arguments are defaults replaced by the camera info once it is set; onPreviewFrame passes 0
     * by 0, so the size becomes 0 by 0 until camera info exists.
     */
    private void updateImageSize(boolean cameraMode, int width, int height) {
        int tmpWidth = width;
        int tmpHeight = height;
        if (cameraMode) {
            // in camera mode the size comes from the camera info when it is set
            synchronized (mCameraInfoLock) {
                if (mCameraInfo != null) {
                    tmpWidth = mCameraInfo.width;
                    tmpHeight = mCameraInfo.height;
                }
            }
        }

        // Comparing before taking the lock avoids reallocating on every frame. A new size discards
        // both buffers, so detection waits for a frame of the new size.
        if (mImageWidth != tmpWidth || mImageHeight != tmpHeight) {
            synchronized (mBufferLock) {
                mImageWidth = tmpWidth;
                mImageHeight = tmpHeight;

                Logger.info(this, "bCameraModel " + cameraMode +
                    " [face] STMobileWrapper--mImageWidth: " + mImageWidth + " ,mImageHeight: "
                        + mImageHeight);
                // Camera mode sizes the buffers by mDataFormat, which onPreviewFrame sets before
                // calling here; with an unknown layout the old buffers are kept. Other modes
                // always use four bytes per pixel.
                if (cameraMode) {
                    if (mDataFormat == CameraDataUtils.CameraDataFormat.CameraDataNV21) {
                        mPreviewBuffer = new byte[mImageWidth * mImageHeight * 3 / 2];
                        mDetectBuffer = new byte[mImageWidth * mImageHeight * 3 / 2];
                    } else if (mDataFormat
                            == CameraDataUtils.CameraDataFormat.CameraDataYUV_888_Skip1) {
                        mPreviewBuffer = new byte[mImageWidth * mImageHeight * 2];
                        mDetectBuffer = new byte[mImageWidth * mImageHeight * 2];
                    }
                } else {
                    mPreviewBuffer = new byte[mImageWidth * mImageHeight * 4];
                    mDetectBuffer = new byte[mImageWidth * mImageHeight * 4];
                }
            }
        }
    }

    public void clearFaceResult() {
        mDetectorProxy.clearFaceResult();
    }

    /**
     * Stores one camera frame for a later detectFrame call, after checking its length against the
     * size taken from camera info. Null frames, frames of the wrong length and unknown layouts are
     * dropped without touching the buffer.
     */
    public void onPreviewFrame(byte[] data, CameraDataUtils.CameraDataFormat dataFormat) {
        if (data == null) {
            Logger.error(TAG, "[face] onPreviewFrame data=null || camera= null");
            return;
        }
        // Recorded before updateImageSize so that a size change allocates buffers for this frame's
        // layout.
        mDataFormat = dataFormat;

        updateImageSize(true, 0, 0);
        int size;
        if (mDataFormat == CameraDataUtils.CameraDataFormat.CameraDataNV21) {
            size = mImageWidth * mImageHeight * 3 / 2;
            if (data.length != size) {
                Logger.error(TAG, "[face] onPreviewFrame data.length error! length: " + data.length);
                return;
            }
        } else if (mDataFormat == CameraDataUtils.CameraDataFormat.CameraDataYUV_888_Skip1) {
            size = mImageWidth * mImageHeight * 2;
            if (data.length != size) {
                Logger.error(TAG, "[face] onPreviewFrame data.length error! length: " + data.length);
                return;
            }
        } else {
            return;
        }

        synchronized (mBufferLock) {
            // Reallocates when the layout changed but the size did not, since updateImageSize only
            // reallocates on a size change.
            if (mPreviewBuffer == null || mPreviewBuffer.length != size) {
                mPreviewBuffer = new byte[size];
            }

            if (mPreviewBuffer != null) {
                System.arraycopy(data, 0, mPreviewBuffer, 0, data.length);
            }
        }
    }

    /**
     * Draws the stored preview bytes while holding mBufferLock, so frame copies and reallocations
     * made under the same lock cannot change them mid-draw. Height is passed before width in both
     * pairs.
     */
    public void renderPreviewTo(int width, int height, FrameRenderer renderer) {
        synchronized (mBufferLock) {
            if (mPreviewBuffer != null) {
                renderer.drawFrame(height, width, height, width, ByteBuffer.wrap(mPreviewBuffer));
            }
        }
    }

    public void drawOverlay(int width , int height , Canvas canvas ,  Paint paint) {
    }

    /**
     * Only discards the proxy's stored Venus result; the data argument is not read.
     */
    public void onFaceFrameReady(FaceDetectResult data) {
        mDetectorProxy.clearFaceResult();
    }

    /**
     * Copies the proxy's latest Venus result into mFaceData, reusing its arrays while the face
     * count stays the same. When face detection is off nothing is updated, and the last object,
     * possibly null, is returned.
     */
    public FaceDetectResult getFaceFrameData() {
        if (mFaceDetectEnabled) {
            if (null == mFaceData) {
                mFaceData = new FaceDetectResult();
            }
            if (null == mFaceData.mFrameData) {
                mFaceData.mFrameData = new OrangeFilter.OF_FrameData();
            }

            Venus.VN_FaceFrameDataArr frameData = mDetectorProxy.getFaceResult();
            if (frameData != null && frameData.faceCount > 0) {
                // Landmark rows hold twice the first face's faceLandmarksNum floats and are
                // reallocated only when the face count changes. For example, 2 faces with 50
                // landmarks give a 2 by 100 array.
                if (frameData.faceCount != mFaceData.mFaceCount || null == mFaceData.landmarks) {
                    mFaceData.landmarks = new float[frameData.faceCount][frameData.faceItemArr[0].faceLandmarksNum
                            * 2];
                }

                if (frameData.faceCount != mFaceData.mFaceCount
                        || null == mFaceData.mFrameData.faceFrameDataArr) {
                    mFaceData.mFrameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[frameData.faceCount];
                    for (int i = 0; i < frameData.faceCount; ++i) {
                        mFaceData.mFrameData.faceFrameDataArr[i] = new OrangeFilter.OF_FaceFrameData();
                    }
                }

                // update face count
                mFaceData.mFaceCount = frameData.faceCount;

                // update landmarks
                for (int i = 0; i < frameData.faceCount; i++) {
                    // Each face's whole facePoints array is copied, so it must be no longer than
                    // the row sized from the first face.
                    System.arraycopy(frameData.faceItemArr[i].facePoints, 0, mFaceData.landmarks[i], 0,
                            frameData.faceItemArr[i].facePoints.length);
                }

                // update state
                for (int i = 0; i < frameData.faceCount; i++) {
                    // Points are cloned because VenusFaceDetector fills the same result object on
                    // every detection, so sharing arrays would let the next frame overwrite them.
                    mFaceData.mFrameData.faceFrameDataArr[i].facePoints = frameData.faceItemArr[i].facePoints
                            .clone();
                    mFaceData.mFrameData.faceFrameDataArr[i].score =
                            frameData.faceItemArr[i].scores;
                    // A blink of either eye counts.
                    mFaceData.mFrameData.faceFrameDataArr[i].isEyeBlink =
                            frameData.faceItemArr[i].blinkLeftEye
                                    || frameData.faceItemArr[i].blinkRightEye;
                    mFaceData.mFrameData.faceFrameDataArr[i].isHeadPitch =
                            frameData.faceItemArr[i].nodHead;
                    mFaceData.mFrameData.faceFrameDataArr[i].isHeadYaw =
                            frameData.faceItemArr[i].shakeHead;
                    mFaceData.mFrameData.faceFrameDataArr[i].isMouthOpen =
                            frameData.faceItemArr[i].openMouth;
                }
            } else {
                // With no faces the count becomes 0 and the per-face array is cleared. The
                // landmark array is kept, but the zero count forces fresh arrays when faces
                // return.
                mFaceData.mFaceCount = 0;
                if(mFaceData.mFrameData != null){
                    mFaceData.mFrameData.faceFrameDataArr = null;
                }
            }
        }
        return mFaceData;
    }

    public Venus.VN_ImageData getImageDataCpu() {
        return mDetectorProxy.getImageDataCpu();
    }

    public Venus.VN_ImageData getImageDataGpu() {
        return mDetectorProxy.getImageDataGpu();
    }

    /**
     * 清除人脸识别数据
     */
    public void resetFaceResult() {
        mDetectorProxy.clearFaceResult();
    }

    public void setExternalPreviewCallbackListener(ExternalPreviewCallbackListener listener) {
        Logger.info(TAG, "setExternalPreviewCallbackListener " + listener);
        mExternalPreviewCallback = listener;
    }

    public void setExternalFlag(boolean b) {
        mExternalFlag.set(b);
    }

    public boolean isFaceDetectEnabled() {
        return mFaceDetectEnabled;
    }

    /**
     * Turning this off does not release the Venus detector; it stays initialized in the proxy.
     */
    public void setFaceDetectEnabled(boolean enabled) {
        mFaceDetectEnabled = enabled;
    }

    public boolean isFaceExtraEnabled() {
        return mFaceExtraEnabled;
    }

    /**
     * Turning the CPU detector off releases it, and turning it back on lets the proxy create a new
     * one on the next detection.
     */
    public void setFaceExtraEnabled(boolean enabled) {
        if (mFaceExtraEnabled && !enabled) {
            mDetectorProxy.releaseCpuDetector();
        }
        mFaceExtraEnabled = enabled;
    }

    public boolean isExternalFilterEnabled() {
        return mExternalFilterEnabled;
    }

    /**
     * Follows the same release rule as setFaceExtraEnabled, but for the byte detector.
     */
    public void setExternalFilterEnabled(boolean enabled) {
        if (mExternalFilterEnabled && !enabled) {
            mDetectorProxy.releaseByteDetector();
        }
        mExternalFilterEnabled = enabled;
    }

    public boolean isFeatureEnabled() {
        return mFeatureEnabled;
    }

    public void setFeatureEnabled(boolean b) {
        mFeatureEnabled = b;
    }

    /**
     * Video entry point with a rotation of 0 degrees.
     */
    public boolean onVideoFrame(byte[] data, int width, int height, boolean isFront, long gles,
            boolean bGet) {
        return onVideoFrameWithRotation(data, width, height, isFront, gles,
                bGet, (float)0.0);
    }

    /**
     * Stores a four-byte-per-pixel frame and detects it straight away. Returns false below API 17,
     * for a null frame, or when the length is not width times height times 4. Otherwise it returns
     * true, even when detection is off.
     */
    public boolean onVideoFrameWithRotation(byte[] data, int width, int height, boolean isFront, long gles,
                             boolean bGet, float rotation) {
        if (Build.VERSION.SDK_INT < 17) {
            return false;
        }
        if (data == null) {
            Logger.error(TAG, "[face] onVideoFrame data=null");
            return false;
        }
        if (data.length != width * height * 4) {
            Logger.error(TAG, "[face] onVideoFrame data.length error! length: " + data.length);
            return false;
        }
        // Sizes from the frame itself, as in player mode; a new size reallocates both buffers.
        updateImageSize(false, width, height);

        synchronized (mBufferLock) {
            if (mPreviewBuffer == null || mPreviewBuffer.length != mImageHeight * mImageWidth * 4) {
                mPreviewBuffer = new byte[mImageWidth * mImageHeight * 4];
            }
            System.arraycopy(data, 0, mPreviewBuffer, 0, data.length);
        }
        // bGet makes the accelerometer, not the rotation argument, decide the direction.
        detectWithRotation(bGet, rotation);
        return true;
    }
}
