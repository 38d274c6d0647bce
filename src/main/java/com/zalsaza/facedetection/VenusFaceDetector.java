/*
 * Wraps one Venus CPU face handle. Model file paths come from the app config, or from seven
 * default files under the app files directory, and every file must exist before a handle is
 * created. initDetector creates the handle once. If models were missing, each detectFace call
 * rechecks the config and initializes once all files exist, using the settings given earlier.
 * detectFace then runs Venus on a frame into one result object reused for every call, either in
 * camera mode, which derives rotation from the accelerometer and camera info, or in player mode,
 * which takes rotation from the caller.
 */
package com.zalsaza.facedetection;

import android.content.Context;

import com.venus.Venus;
import com.zalsaza.toolbox.camera.CameraDefines;
import com.zalsaza.toolbox.file.FileUtils;
import com.zalsaza.toolbox.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class VenusFaceDetector {
    private String[] mModelPaths = null;
    private int mFaceHandle = -1;
    private boolean mUseGpu = false;
    private AtomicBoolean mInitialized = new AtomicBoolean(false);
    private boolean mModelsValid = true;

    /**
     * Mode given to initDetector: 0 selects the camera path in detectFace and any other value the
     * player path. It is -1 until set.
     */
    private int mDetectMode = -1;

    private Venus.VN_FaceFrameDataArr mFaceResult = null;
    public VenusFaceDetector(Context context) {
        mModelPaths = com.zalsaza.common.Config.getConfig().getFaceModelPaths();
        if (mModelPaths == null) {
            Logger.warn("VenusFaceDetectionWrapper",
                    "Paths of venus face detection model is null.");
            // The fallback names are model0.vnmodel to model6.vnmodel in the files directory.
            mModelPaths = new String[7];
            String filesDir = context.getApplicationContext().getFilesDir().getPath();
            for (int i = 0; i < 7; i++) {
                mModelPaths[i] = filesDir + String.format("/model%d.vnmodel", i);
                Logger.warn("VenusFaceDetectionWrapper", "Use default Path: " + mModelPaths[i]);
            }
        }
        mModelsValid = areModelPathsValid(mModelPaths);
    }

    /**
     * Stops at the first missing file, so one absent model makes the whole set invalid.
     */
    private boolean areModelPathsValid(String[] paths) {
        boolean ret = true;
        for (String path : paths) {
            if (!FileUtils.isFileExist(path)) {
                Logger.e("VenusFaceDetectionWrapper", "invalid face detection model path: " + path);
                ret = false;
                break;
            }
        }

        return ret;
    }

    /**
     * Only the config paths are rechecked, not the defaults. On success the new paths are adopted
     * and initDetector runs with the GPU choice and mode stored by the earlier call.
     */
    private void reloadModelPaths() {
        if (!mModelsValid) {
            String[] modelPaths = com.zalsaza.common.Config.getConfig().getFaceModelPaths();
            if (modelPaths != null) {
                mModelsValid = areModelPathsValid(modelPaths);
                if (mModelsValid) {
                    mModelPaths = modelPaths;
                    initDetector(mUseGpu, mDetectMode);
                }
            }
        }
    }

    public void initDetector(boolean useGpu, int detectMode) {
        if (mInitialized.get()) {
            return;
        }

        // Stored before the model check so that reloadModelPaths can initialize later with the
        // same settings.
        mUseGpu = useGpu;
        mDetectMode = detectMode;

        if (!mModelsValid) {
            return;
        }

        // With useGpu no handle is created, so mFaceHandle stays -1 and initialization fails
        // below.
        if (useGpu) {
            Logger.warn("VenusFaceDetectionWrapper",
                    "The GPU face detection is currently not supported.");
        } else {
            mFaceHandle = Venus.createFaceCpu(mModelPaths, detectMode);
            if (mFaceHandle != -1) {
                mFaceResult = new Venus.VN_FaceFrameDataArr();
            }
        }
        if (mFaceHandle == -1) {
            Logger.error("VenusFaceDetectionWrapper", "face detection initialize failed!");
            return;
        }
        Venus.allowFaceAttribute(mFaceHandle, true);

        mInitialized.set(true);
        Logger.info("VenusFaceDetectionWrapper",
                "init face detection with mode: " + detectMode);
        Logger.info("VenusFaceDetectionWrapper",
                "init face detection=" + mFaceHandle + ",detectWithGPU=" + useGpu);
    }

    public Venus.VN_FaceFrameDataArr detectFace(byte[] srcFrame, int frameWidth, int frameHeight,
            int format, CameraDefines.CameraInfo cameraInfo, int rotation) {
        reloadModelPaths();
        if (!mInitialized.get()) {
            // Before initialization this returns the last result, which is null if the handle was
            // never created.
            return mFaceResult;
        }

        if (mDetectMode == 0) {
            int direction = Accelerometer.getDirection();
            boolean isFront = cameraInfo.isFrontCamera();
            int rotation1 = 0;
            // Back camera: direction 0 becomes 2, and direction 2 becomes 0. The front camera, and
            // other back-camera directions, keep the direction unchanged.
            if (!isFront && direction == 0) {
                rotation1 = 2;
            } else if (isFront || direction != 2) {
                rotation1 = direction;
            }
            // Flips by half a turn when the sensor rotation is 270 and rotation1 is odd, or 90 and
            // even. For example, front camera, direction 0 and sensor 90 give 0 xor 2, which is 2.
            if (cameraInfo.rotation == 270 && ((rotation1 & 1) == 1) ||
                    (cameraInfo.rotation == 90 && ((rotation1 & 1) == 0))) {
                rotation1 = (rotation1 ^ 2);
            }

            // Height is passed before width here, unlike the player path below.
            Venus.applyFaceCpu2(mFaceHandle, format, rotation1, frameHeight, frameWidth, srcFrame, mFaceResult);
            Venus.processFaceResult(mFaceResult, isFront, direction);
        } else { // for player
            Venus.applyFaceCpu(mFaceHandle, format, rotation, frameWidth, frameHeight, srcFrame, mFaceResult);
            Venus.processFaceResult(mFaceResult, false, 1);
        }

        return mFaceResult;
    }

}
