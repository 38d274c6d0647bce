package com.zalsaza.facedetection;

/**
 * 人脸检测监听器
 */

public interface FaceDetectionListener {
    /**
     * Called when the face state changes: 1 a face is found, 2 no face.
     */
    void onFaceStatus(int status);
}
