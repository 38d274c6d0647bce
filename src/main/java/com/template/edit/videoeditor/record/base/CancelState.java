package com.template.edit.videoeditor.record.base;

import kotlin.Metadata;

/**
 * Cancel happens in two steps: PRE_CANCEL, then CANCEL.
 */
@Metadata
public enum CancelState {
    /**
     * 预取消-取消
     */
    PRE_CANCEL,
    CANCEL
}
