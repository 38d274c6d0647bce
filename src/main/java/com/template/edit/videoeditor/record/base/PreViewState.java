/*
 * Three preview states: START plus the outcomes SUCCESS and FAILURE.
 */
package com.template.edit.videoeditor.record.base;

public enum PreViewState {
    /**
     * 预览状态
     */
    START,
    SUCCESS,
    FAILURE
}
