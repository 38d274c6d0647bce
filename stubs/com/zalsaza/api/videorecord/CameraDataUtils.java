// Stand-in for the media SDK's camera data definitions (api.videorecord.CameraDataUtils).
package com.zalsaza.api.videorecord;

public class CameraDataUtils {
    public enum CameraDataFormat {
        CameraDataUnknown, CameraDataNV21, CameraDataYUV_888_Skip1
    }

    public enum CameraFacing {
        FacingUnknown(-1), FacingBack(0), FacingFront(1);

        public final int value;

        CameraFacing(int value) {
            this.value = value;
        }
    }
}
