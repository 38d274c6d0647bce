package com.zalsaza.facedetection;

/**
 * 人脸检测监听器
 */

public interface FaceDetectionListener {
    /**
     * Called with the score of a detected face.
     */
    void onFaceDetected(int score);
}
