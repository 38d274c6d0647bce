/*
 * Sends pending events through the store the recorder holds when this runs, which after a disable
 * is the one from createNoOpStore.
 */
package io.fabric.sdk.android.services.events;

import io.fabric.sdk.android.services.common.CommonUtils;

/**
 * A runnable for sending files
 */
class SendEventsTask implements Runnable {
    EventRecorder recorder;

    @Override
    public void run() {
        try {
            recorder.eventStore.sendEvents();
        } catch (Exception e) {
            CommonUtils.logError(recorder.context, "Failed to send events files.", e);
        }
    }
}
