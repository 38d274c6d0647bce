/*
 * Owns three detectors: a Venus face detector, a CPU detector and a byte detector. Each is created
 * and initialized the first time its process method runs, and an AtomicBoolean flag records that
 * it exists. Each process call stores that detector's latest output, which the getters return;
 * before a detector has run, its getter returns null. The CPU and byte detectors can be released
 * and are recreated by the next process call, while the Venus detector lives as long as the proxy
 * and only its result can be cleared.
 */
package com.zalsaza.facedetection;

import android.content.Context;

import com.venus.Venus;
import com.zalsaza.toolbox.camera.CameraDefines;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FaceDetector代理类
 */
public class FaceDetectorProxy {
    private static final String TAG = "int";
    private Context mContext = null;

    private CpuDetector mCpuDetector = null;
    private Venus.VN_ImageData mCpuImage = null;
    private AtomicBoolean mCpuInitialized = new AtomicBoolean(false);
    private int mCpuFrameCounter = 0;

    /**
     * Per proxy, like the mByteDetector it guards.
     */
    private AtomicBoolean sByteInitialized = new AtomicBoolean(false);
    private ByteDetector mByteDetector = null;
    private Venus.VN_ImageData mByteImage = null;
    private int mByteFrameCounter = 0;

    private VenusFaceDetector mVenusDetector = null;
    private Venus.VN_FaceFrameDataArr mFaceResult = null;
    private AtomicBoolean mVenusInitialized = new AtomicBoolean(false);
    private int mVenusFrameCounter = 0;

    public FaceDetectorProxy(Context context) {
        mContext = context.getApplicationContext();
    }

    public Venus.VN_ImageData getImageDataCpu() {
        return mCpuImage;
    }

    /**
     * Returns the byte detector's last image; it is null until that detector runs and again after
     * release.
     */
    public Venus.VN_ImageData getImageDataGpu() {
        return mByteImage;
    }

    public Venus.VN_FaceFrameDataArr getFaceResult() {
        return mFaceResult;
    }

    public void processWithCpuDetector(byte[] srcFrame, int frameWidth, int frameHeight, int format,
            CameraDefines.CameraInfo cameraInfo) {
        initCpuDetector();
        if (mCpuInitialized.get()) {
            mCpuImage = mCpuDetector.detect(srcFrame, frameWidth, frameHeight, format, cameraInfo);
        }
    }

    public void processWithByteDetector(byte[] srcFrame, int frameWidth, int frameHeight,
            int format, CameraDefines.CameraInfo cameraInfo) {
        initByteDetector();
        if (sByteInitialized.get()) {
            mByteImage =
                    mByteDetector.detect(srcFrame, frameWidth, frameHeight, format, cameraInfo);
        }
    }

    public void processWithVenusDetector(byte[] srcFrame, int frameWidth, int frameHeight,
            CameraDefines.CameraInfo cameraInfo, int playerMode, int format, int rotation) {
        // playerMode matters only on the first call, when the detector is created; later calls
        // reuse it in its original mode.
        initVenusDetector(playerMode);
        if (mVenusInitialized.get()) {
            mFaceResult = mVenusDetector.detectFace(srcFrame, frameWidth, frameHeight, format,
                    cameraInfo, rotation);
        }
    }

    private void initCpuDetector() {
        // The flag is set as soon as init returns, so later calls never create the detector again
        // until it is released.
        if (!mCpuInitialized.get()) {
            mCpuDetector = new CpuDetector(mContext);
            mCpuDetector.init(false);
            mCpuInitialized.set(true);
        }
    }

    private void initByteDetector() {
        if (!sByteInitialized.get()) {
            mByteDetector = new ByteDetector(mContext);
            mByteDetector.init(false);
            sByteInitialized.set(true);
        }
    }

    private void initVenusDetector(int playerMode) {
        if (!mVenusInitialized.get()) {
            mVenusDetector = new VenusFaceDetector(mContext);
            mVenusDetector.initDetector(false, playerMode);
            mVenusInitialized.set(true);
        }
    }

    /**
     * Releases the detector and drops its last image, so getImageDataCpu returns null. Calling
     * this while not initialized does nothing.
     */
    public void releaseCpuDetector() {
        if (mCpuInitialized.get()) {
            if (mCpuDetector != null) {
                mCpuDetector.deInit();
                mCpuDetector = null;
            }
            mCpuImage = null;
            mCpuInitialized.set(false);
        }
    }

    public void releaseByteDetector() {
        if (sByteInitialized.get()) {
            if (mByteDetector != null) {
                mByteDetector.deInit();
                mByteDetector = null;
            }
            mByteImage = null;
            sByteInitialized.set(false);
        }
    }

    /**
     * Only the stored result is dropped; the Venus detector stays initialized, and the next
     * detection stores a new result.
     */
    public void clearFaceResult() {
        mFaceResult = null;
    }
}
