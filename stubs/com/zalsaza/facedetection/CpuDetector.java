// Stand-in for the media SDK's CPU image detector (com.zalsaza.facedetection.CpuDetector): returns the
// luminance plane of the frame as a grey image, turned upright by the camera rotation.
package com.zalsaza.facedetection;

import android.content.Context;

import com.venus.Venus;
import com.zalsaza.toolbox.camera.CameraDefines;

public class CpuDetector {
    private boolean mInitialized;

    public CpuDetector(Context context) {
    }

    public void init(boolean useGpu) {
        mInitialized = true;
    }

    public Venus.VN_ImageData detect(byte[] frame, int width, int height, int format,
            CameraDefines.CameraInfo cameraInfo) {
        if (!mInitialized || frame == null || frame.length < width * height) {
            return null;
        }
        return DetectorImages.lumaUpright(frame, width, height, cameraInfo == null ? 0 : cameraInfo.rotation);
    }

    public void deInit() {
        mInitialized = false;
    }
}
