// Stand-in helper of the media SDK's detectors (not called by the app): image plane copies.
package com.zalsaza.facedetection;

import com.venus.Venus;

class DetectorImages {
    /** Copies the Y plane, rotated clockwise by rotation degrees (0/90/180/270). */
    static Venus.VN_ImageData lumaUpright(byte[] frame, int width, int height, int rotation) {
        boolean swap = rotation == 90 || rotation == 270;
        int outW = swap ? height : width;
        int outH = swap ? width : height;
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int nx, ny;
                switch (rotation) {
                    case 90: nx = height - 1 - y; ny = x; break;
                    case 180: nx = width - 1 - x; ny = height - 1 - y; break;
                    case 270: nx = y; ny = width - 1 - x; break;
                    default: nx = x; ny = y; break;
                }
                out[ny * outW + nx] = frame[y * width + x];
            }
        }
        Venus.VN_ImageData image = new Venus.VN_ImageData();
        image.data = out;
        image.width = outW;
        image.height = outH;
        return image;
    }
}
