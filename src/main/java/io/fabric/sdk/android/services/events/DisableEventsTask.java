/*
 * Turns off event collection for a recorder.
 */
package io.fabric.sdk.android.services.events;

import io.fabric.sdk.android.services.common.CommonUtils;

/**
 * A runnable for disabling the event store.
 */
class DisableEventsTask implements Runnable {

    EventRecorder recorder;

    @Override
    public void run() {
        try {
            EventStore eventStore = recorder.eventStore;
            // The replacement from createNoOpStore is installed before disable() runs, so later
            // tasks on this recorder reach it even if disabling the old store throws.
            recorder.eventStore = recorder.createNoOpStore();
            eventStore.disable();
        } catch (Exception e) {
            CommonUtils.logError(recorder.context, "Failed to disable events.", e);
        }
    }
}
