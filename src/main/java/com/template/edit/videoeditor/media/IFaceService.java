package com.template.edit.videoeditor.media;

import android.support.annotation.Keep;

/**
 * 人脸检测服务接口
 */
@Keep
public interface IFaceService {

    /**
     * get face in cache
     */
    FacePosture facePostureInCache(String string);

    /**
     * Detect faces
     */
    FacePosture hasFace(String string);

    /**
     * Check if face is positive and high quality
     */
    FacePosture faceIsHighQuality(String string);

    /**
     * Post a runnable
     */
    void postRunable(Runnable runnable);

    /**
     * Toast face status
     */
    void faceToast(FacePosture facePosture);

    /**
     * FacePosture defines different face status of photo
     */
    enum FacePosture {
        /**
         * Positive face
         */
        RIGHT,

        /**
         * Other error
         */
        OTHER_ERROR,

        /**
         * Cant found any face
         */
        NO_FACE,

        /**
         * Face is not fully in the picture
         */
        IS_NOT_FULLRANGE_IN_PICTURE,

        /**
         * Positive check failed
         */
        POSITIVE_FAIL,

        /**
         * Face not detected
         */
        NOT_DETECT
    }
}
