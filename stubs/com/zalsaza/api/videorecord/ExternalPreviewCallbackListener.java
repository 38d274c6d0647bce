// Stand-in for the media SDK's external preview callback (api.videorecord.ExternalPreviewCallbackListener).
package com.zalsaza.api.videorecord;

public interface ExternalPreviewCallbackListener {
    void onPreviewFrame(byte[] data, int width, int height, CameraDataUtils.CameraDataFormat format);
}
