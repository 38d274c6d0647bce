// Stand-in for the media SDK's obfuscated face detection listener (facedetection.if_ =
// FaceDetectionListener, callback bE(status)).
package com.zalsaza.facedetection;

public interface if_ extends FaceDetectionListener {
    void bE(int status);

    @Override
    default void onFaceStatus(int status) {
        bE(status);
    }
}
