// Stand-in for the Venus face detection / segmentation SDK (com.venus.Venus). No trained model is
// run: faces are found as the bounding box of skin-coloured pixels in the frame that is passed in,
// and the segmentation mask marks the skin-coloured pixels.
package com.venus;

import java.util.concurrent.atomic.AtomicInteger;

public class Venus {
    /** pixel formats as the callers pass them */
    private static final int FORMAT_YUV_SKIP1 = 3;
    private static final int FORMAT_RGBA = 5;
    private static final int FORMAT_NV21 = 8;
    private static final int LANDMARKS = 106;

    private static final AtomicInteger sNextHandle = new AtomicInteger(1);

    public static class VN_ImageData {
        public byte[] data;
        public int width;
        public int height;
    }

    public static class VN_FaceFrameData {
        public int faceLandmarksNum;
        /** x,y pairs normalised to 0..1 */
        public float[] facePoints;
        public float scores;
        public boolean blinkLeftEye;
        public boolean blinkRightEye;
        public boolean nodHead;
        public boolean shakeHead;
        public boolean openMouth;
    }

    public static class VN_FaceFrameDataArr {
        public int faceCount;
        public VN_FaceFrameData[] faceItemArr = new VN_FaceFrameData[0];
    }

    public static int createFaceCpu(String[] modelPaths, int mode) {
        if (modelPaths == null || modelPaths.length == 0) {
            return -1;
        }
        return sNextHandle.getAndIncrement();
    }

    public static void allowFaceAttribute(int handle, boolean allow) {
    }

    public static int applyFaceCpu(int handle, int format, int rotation, int width, int height, byte[] data,
            VN_FaceFrameDataArr out) {
        return detect(format, width, height, data, out);
    }

    public static int applyFaceCpu2(int handle, int format, int rotation, int width, int height, byte[] data,
            VN_FaceFrameDataArr out) {
        return detect(format, width, height, data, out);
    }

    /** Mirrors the points of a front camera frame, as the preview shows it. */
    public static void processFaceResult(VN_FaceFrameDataArr result, boolean isFront, int direction) {
        if (result == null || !isFront) {
            return;
        }
        for (int i = 0; i < result.faceCount; i++) {
            float[] p = result.faceItemArr[i].facePoints;
            for (int j = 0; j < p.length; j += 2) {
                p[j] = 1f - p[j];
            }
        }
    }

    public static int createNewSegmentCpu(String[] modelPaths, int mode) {
        if (modelPaths == null || modelPaths.length == 0) {
            return 0;
        }
        return sNextHandle.getAndIncrement();
    }

    /** Writes a one-byte-per-pixel mask: 255 where the pixel is skin-coloured, 0 elsewhere. */
    public static int applyNewSegmentCpu(int handle, int format, int rotation, int width, int height, byte[] data,
            VN_ImageData out, int flags) {
        byte[] mask = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isSkin(format, width, height, data, x, y)) {
                    mask[y * width + x] = (byte) 255;
                }
            }
        }
        out.data = mask;
        out.width = width;
        out.height = height;
        return 0;
    }

    public static void destroyNewSegmentCpu(int handle) {
    }

    private static int detect(int format, int width, int height, byte[] data, VN_FaceFrameDataArr out) {
        out.faceCount = 0;
        if (data == null || width <= 0 || height <= 0) {
            return -1;
        }
        int step = Math.max(1, Math.min(width, height) / 64);
        int minX = width, minY = height, maxX = -1, maxY = -1, skin = 0, samples = 0;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                samples++;
                if (isSkin(format, width, height, data, x, y)) {
                    skin++;
                    minX = Math.min(minX, x);
                    minY = Math.min(minY, y);
                    maxX = Math.max(maxX, x);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        // A face needs at least 2% skin samples covering a box of some size.
        if (samples == 0 || skin * 50 < samples || maxX - minX < 2 * step || maxY - minY < 2 * step) {
            return 0;
        }
        int boxSamples = ((maxX - minX) / step + 1) * ((maxY - minY) / step + 1);
        VN_FaceFrameData face = new VN_FaceFrameData();
        face.faceLandmarksNum = LANDMARKS;
        face.facePoints = landmarks((float) minX / width, (float) minY / height,
                (float) (maxX + 1) / width, (float) (maxY + 1) / height);
        face.scores = Math.min(1f, (float) skin / boxSamples);
        out.faceItemArr = new VN_FaceFrameData[]{face};
        out.faceCount = 1;
        return 0;
    }

    /**
     * The 106 points in the usual order: 0-32 the face contour from the left side over the chin to
     * the right side, 43-51 the nose on the centre line, the others (brows, eyes, mouth) on rings
     * toward the centre. The points of a box are symmetric about its centre line; a face cut by the
     * frame has contour points on the frame's edge (0 or 1).
     */
    private static float[] landmarks(float left, float top, float right, float bottom) {
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        float rx = (right - left) / 2f, ry = (bottom - top) / 2f;
        float[] points = new float[LANDMARKS * 2];
        for (int i = 0; i < LANDMARKS; i++) {
            double x;
            double y;
            if (i <= 32) {
                double angle = Math.PI - Math.PI * i / 32;
                x = cx + Math.cos(angle) * rx;
                y = cy + Math.sin(angle) * ry;
            } else if (i >= 43 && i <= 51) {
                x = cx;
                y = cy - 0.4 * ry + 0.8 * ry * (i - 43) / 8;
            } else {
                int k = i < 43 ? i - 33 : i - 42;
                double ring = 0.6 - (k / 16) * 0.12;
                double angle = 2 * Math.PI * (k % 16) / 16;
                x = cx + Math.cos(angle) * rx * ring;
                y = cy + Math.sin(angle) * ry * ring;
            }
            points[i * 2] = clamp((float) x);
            points[i * 2 + 1] = clamp((float) y);
        }
        return points;
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    private static boolean isSkin(int format, int width, int height, byte[] data, int x, int y) {
        if (format == FORMAT_RGBA) {
            int i = (y * width + x) * 4;
            if (i + 2 >= data.length) return false;
            int r = data[i] & 0xff, g = data[i + 1] & 0xff, b = data[i + 2] & 0xff;
            int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
            return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
        }
        // NV21 (and the 2-byte-per-pixel YUV layout): Y plane, then interleaved V,U.
        int yIndex = y * width + x;
        int uvIndex = width * height + (y / 2) * width + (x & ~1);
        if (uvIndex + 1 >= data.length || yIndex >= data.length) return false;
        int lum = data[yIndex] & 0xff;
        int v = data[uvIndex] & 0xff, u = data[uvIndex + 1] & 0xff;
        return lum > 40 && v >= 133 && v <= 173 && u >= 77 && u <= 127;
    }
}
