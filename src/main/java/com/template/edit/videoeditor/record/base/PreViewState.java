package com.template.edit.videoeditor.record.base;

import kotlin.Metadata;

/**
 * Preview starts, then ends in SUCCESS or FAILURE.
 */
@Metadata
public enum PreViewState {
    /**
     * 预览状态
     */
    START,
    SUCCESS,
    FAILURE
}
