// Stand-in for the media SDK's byte (segmentation) detector (com.zalsaza.facedetection.ByteDetector):
// returns a mask of the skin-coloured pixels of the frame, made by Venus' segmentation.
package com.zalsaza.facedetection;

import android.content.Context;

import com.venus.Venus;
import com.zalsaza.toolbox.camera.CameraDefines;

public class ByteDetector {
    private int mHandle;

    public ByteDetector(Context context) {
    }

    public void init(boolean useGpu) {
        mHandle = Venus.createNewSegmentCpu(new String[]{"skin"}, 0);
    }

    public Venus.VN_ImageData detect(byte[] frame, int width, int height, int format,
            CameraDefines.CameraInfo cameraInfo) {
        if (mHandle == 0 || frame == null) {
            return null;
        }
        Venus.VN_ImageData out = new Venus.VN_ImageData();
        Venus.applyNewSegmentCpu(mHandle, format, 0, width, height, frame, out, 0);
        return out;
    }

    public void deInit() {
        if (mHandle != 0) {
            Venus.destroyNewSegmentCpu(mHandle);
            mHandle = 0;
        }
    }
}
