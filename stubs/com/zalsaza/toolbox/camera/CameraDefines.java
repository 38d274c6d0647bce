// Stand-in for the media SDK's camera definitions (com.zalsaza.toolbox.camera.CameraDefines).
package com.zalsaza.toolbox.camera;

public class CameraDefines {
    public static class CameraInfo {
        public int width;
        public int height;
        /** sensor orientation in degrees */
        public int rotation;
        public boolean frontCamera;

        public CameraInfo() {
        }

        public CameraInfo(CameraInfo other) {
            width = other.width;
            height = other.height;
            rotation = other.rotation;
            frontCamera = other.frontCamera;
        }

        public boolean isFrontCamera() {
            return frontCamera;
        }
    }
}
