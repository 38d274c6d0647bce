package com.template.edit.videoeditor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.text.TextUtils;

import com.template.util.log.MLog;
import com.zalsaza.facedetection.model.FaceDetectResult;

import java.io.File;
import java.util.Locale;

/**
 * Face detection on still images (picked photos, template images), on Android's FaceDetector.
 * Face points are the corners of each face's box, normalised to the image size (x, y pairs:
 * left-top, right-top, right-bottom, left-bottom).
 */
public class FaceDetectUtils {

    private static final String TAG = "FaceDetectUtils";
    private static final int MAX_FACES = 4;

    /** Detection result of an image file; null when the file can't be decoded. */
    public static FaceDetectResult detectFace(String path, boolean largestOnly) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        // FaceDetector needs an even width.
        Bitmap bitmap = decoded.getWidth() % 2 == 0 ? decoded
                : Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth() - 1, decoded.getHeight());
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        int count;
        try {
            count = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES).findFaces(bitmap, faces);
        } catch (Exception e) {
            MLog.error(TAG, "detectFace fail " + path, e);
            return null;
        }
        if (largestOnly && count > 1) {
            int largest = 0;
            for (int i = 1; i < count; i++) {
                if (faces[i].eyesDistance() > faces[largest].eyesDistance()) {
                    largest = i;
                }
            }
            faces[0] = faces[largest];
            count = 1;
        }
        FaceDetectResult result = new FaceDetectResult();
        result.mFaceCount = count;
        result.facePoints = new float[count][];
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        for (int i = 0; i < count; i++) {
            PointF mid = new PointF();
            faces[i].getMidPoint(mid);
            float d = faces[i].eyesDistance();
            float left = (mid.x - d) / w;
            float right = (mid.x + d) / w;
            float top = (mid.y - d) / h;
            float bottom = (mid.y + 1.5f * d) / h;
            result.facePoints[i] = new float[]{left, top, right, top, right, bottom, left, bottom};
        }
        return result;
    }

    public static boolean hasFace(String path) {
        FaceDetectResult result = detectFace(path, false);
        return result != null && result.mFaceCount > 0;
    }

    /** Faces of a template's face-detect image, for the effect engine. */
    public static FaceDetectResult loadFaceDetect(String path) {
        FaceDetectResult result = detectFace(path, false);
        return result == null || result.mFaceCount == 0 ? null : result;
    }

    /** Box of the largest face as "left,top,right,bottom" (0..1), or null without a face. */
    public static String detectFaceRange(String path) {
        FaceDetectResult result = detectFace(path, true);
        if (result == null || result.mFaceCount == 0) {
            return null;
        }
        float[] p = result.facePoints[0];
        return String.format(Locale.US, "%.4f,%.4f,%.4f,%.4f", p[0], p[1], p[2], p[5]);
    }
}
