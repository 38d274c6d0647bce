/*
 * Records one event into the recorder's current event store.
 */
package io.fabric.sdk.android.services.events;

import io.fabric.sdk.android.services.common.CommonUtils;

/**
 * A runnable for writing an event to the event store.
 */
class WriteEventTask implements Runnable {

    EventRecorder recorder;

    Object event;

    @Override
    public void run() {
        try {
            recorder.eventStore.record(event);
        } catch (Exception e) {
            // Any exception from record is logged and swallowed, so that event is lost but the
            // thread running this task keeps going.
            CommonUtils.logError(
                    recorder.context,
                    "Crashlytics failed to record event",
                    e);
        }
    }
}
