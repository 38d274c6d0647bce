package com.template.edit.videoeditor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.template.util.BasicConfig;
import com.template.util.log.MLog;
import com.zalsaza.facedetection.FaceDetectionManager;
import com.zalsaza.facedetection.model.FaceDetectResult;

import java.io.File;
import java.util.Locale;

/**
 * Face detection on still images (picked photos, template images), through the media SDK's
 * FaceDetectionManager (player instance: RGBA frames, Venus detector). Face points are the
 * detector's landmarks of each face, x,y pairs normalised to the image size.
 */
public class FaceDetectUtils {

    private static final String TAG = "FaceDetectUtils";
    /** Longer side the image is sampled down to before detection (points are normalised). */
    private static final int MAX_SIDE = 1280;

    /** Detection result of an image file; null when the file can't be decoded. */
    public static synchronized FaceDetectResult detectFace(String path, boolean largestOnly) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            MLog.error(TAG, "detectFace can't decode " + path);
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            rgba[i * 4] = (byte) (pixels[i] >> 16);
            rgba[i * 4 + 1] = (byte) (pixels[i] >> 8);
            rgba[i * 4 + 2] = (byte) pixels[i];
            rgba[i * 4 + 3] = (byte) (pixels[i] >>> 24);
        }

        FaceDetectionManager manager = FaceDetectionManager.getPlayerInstance(BasicConfig.getInstance().getAppContext());
        manager.setFaceDetectEnabled(true);
        manager.onVideoFrameWithRotation(rgba, width, height, false, 0, false, 0f);
        FaceDetectResult frame = manager.getFaceFrameData();

        int count = frame == null ? 0 : frame.mFaceCount;
        int first = 0;
        if (largestOnly && count > 1) {
            for (int i = 1; i < count; i++) {
                if (boxArea(frame.landmarks[i]) > boxArea(frame.landmarks[first])) {
                    first = i;
                }
            }
            count = 1;
        }
        FaceDetectResult result = new FaceDetectResult();
        result.mFaceCount = count;
        result.facePoints = new float[count][];
        for (int i = 0; i < count; i++) {
            result.facePoints[i] = frame.landmarks[first + i].clone();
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
        float[] box = box(result.facePoints[0]);
        return String.format(Locale.US, "%.4f,%.4f,%.4f,%.4f", box[0], box[1], box[2], box[3]);
    }

    /** left, top, right, bottom of the points */
    private static float[] box(float[] points) {
        float[] box = {1f, 1f, 0f, 0f};
        for (int i = 0; i + 1 < points.length; i += 2) {
            box[0] = Math.min(box[0], points[i]);
            box[1] = Math.min(box[1], points[i + 1]);
            box[2] = Math.max(box[2], points[i]);
            box[3] = Math.max(box[3], points[i + 1]);
        }
        return box;
    }

    private static float boxArea(float[] points) {
        float[] box = box(points);
        return (box[2] - box[0]) * (box[3] - box[1]);
    }
}
