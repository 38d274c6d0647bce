package com.template.edit.videoeditor.record.base;

import kotlin.Metadata;

/**
 * Groups recording listener types and holds no state.
 */
@Metadata
public final class RecordBaseContainer {

    @Metadata
    public interface RecordStateListener {

        /**
         * 录制开始
         */
        void onRecordStarted();

        /**
         * 录制停止
         */
        void onRecordStopped();
    }

    /**
     * Declares no methods.
     */
    @Metadata
    public interface RecordMarker {
    }
}
