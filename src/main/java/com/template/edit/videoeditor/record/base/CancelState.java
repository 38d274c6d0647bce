/*
 * Two cancel phases of the recording flow: PRE_CANCEL and CANCEL.
 */
package com.template.edit.videoeditor.record.base;

public enum CancelState {
    /**
     * 预取消-取消
     */
    PRE_CANCEL,
    CANCEL
}
