package com.template.edit.videoeditor.record.base;

/**
 * Groups recording listener types and holds no state.
 */
public final class RecordBaseContainer {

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
    public interface RecordMarker {
        void clearRecordCallback();
    }
}
