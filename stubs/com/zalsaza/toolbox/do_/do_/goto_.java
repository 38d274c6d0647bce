// Stand-in for the media SDK's obfuscated camera event callback (toolbox.do_.do_.goto_ =
// CameraEventCallback, whose preview-parameter callback takes the obfuscated parameter type case_).
package com.zalsaza.toolbox.do_.do_;

import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.toolbox.camera.core.CameraEventCallback;
import com.zalsaza.toolbox.camera.core.PreviewParameter;

public interface goto_ extends CameraEventCallback {
    void onCameraPreviewParameter(CameraDataUtils.CameraFacing facing, case_ parameter);

    @Override
    default void onCameraPreviewParameter(CameraDataUtils.CameraFacing facing, PreviewParameter parameter) {
        onCameraPreviewParameter(facing, (case_) parameter);
    }
}
