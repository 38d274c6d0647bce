// Stand-in for the media SDK's camera event callback (toolbox.camera.core.CameraEventCallback).
package com.zalsaza.toolbox.camera.core;

import com.zalsaza.api.videorecord.CameraDataUtils;

public interface CameraEventCallback {
    void onCameraOpenSuccess(CameraDataUtils.CameraFacing facing);

    void onCameraRelease(CameraDataUtils.CameraFacing facing);

    void onCameraPreviewParameter(CameraDataUtils.CameraFacing facing, PreviewParameter parameter);

    void onCameraOpenFail(CameraDataUtils.CameraFacing facing, String error);
}
