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
     * A record model that drops its record callback when it is released.
     */
    @Metadata
    public interface RecordMarker {
        void clearRecordCallback();
    }
}
