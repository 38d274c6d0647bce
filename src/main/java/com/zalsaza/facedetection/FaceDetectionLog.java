/*
 * Holds only a private log tag and has no behaviour.
 */
package com.zalsaza.facedetection;

public class FaceDetectionLog {
    private static final String TAG = "try";
}
