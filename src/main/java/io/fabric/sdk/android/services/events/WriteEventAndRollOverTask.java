package io.fabric.sdk.android.services.events;

import io.fabric.sdk.android.services.common.CommonUtils;

/**
 * A runnable for writing an event to the event store and
 * optionally performing a roll over.
 */
class WriteEventAndRollOverTask implements Runnable {

    EventRecorder recorder;

    Object event;

    boolean shouldRollOver;

    @Override
    public void run() {
        try {
            // If recording throws, the roll over is skipped. Any exception is logged and does not
            // leave run().
            recorder.eventStore.record(event);
            if (shouldRollOver) {
                recorder.eventStore.rollOver();
            }
        } catch (Exception e) {
            CommonUtils.logError(recorder.context, "Failed to record event.", e);
        }
    }
}
