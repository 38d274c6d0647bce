/*
 * Three camera outcomes: opened successfully, failed, or released.
 */
package com.template.edit.videoeditor.record.base;

public enum CameraState {
    /**
     * 摄像头 成功-失败——释放
     */
    SUCCESS,
    FAILURE,
    RELEASE
}
