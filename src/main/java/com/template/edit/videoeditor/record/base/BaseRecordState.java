package com.template.edit.videoeditor.record.base;

/**
 * Constants run from idle, through recording and stopping, to finished.
 */
public enum BaseRecordState {
    /**
     * 空闲状态
     */
    NONE,
    /**
     * 预录制状态
     */
    PRE_RECORD,
    /**
     * 录制中
     */
    RECORDING,
    /**
     * 预停止状态
     */
    PRE_STOP,
    /**
     * 停止状态
     */
    STOPED,
    /**
     * 拍摄完成状态
     */
    FINISH
}
