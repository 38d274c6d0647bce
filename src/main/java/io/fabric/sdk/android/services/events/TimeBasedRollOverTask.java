package io.fabric.sdk.android.services.events;

import android.content.Context;

import io.fabric.sdk.android.services.common.CommonUtils;

/**
 * TimeBasedRollOverTask will roll over the currently written events file.
 *
 * If nothing was rolled over, the roll over is cancelled.
 *
 */
public class TimeBasedRollOverTask implements Runnable {

    private final Context context;
    private final RollOverControl rollOverControl;

    public TimeBasedRollOverTask(Context context, RollOverControl rollOverControl) {
        this.context = context;
        this.rollOverControl = rollOverControl;
    }

    @Override
    public void run() {
        try {
            CommonUtils.log(context, "Performing time based file roll over.");
            // rollOver returns false when the current file was empty, and then the roll over is
            // cancelled instead. Exceptions from either call are logged and never leave run().
            if (!rollOverControl.rollOver()) {
                // nothing was rolled over, so cancel the roll over
                rollOverControl.cancelRollOver();
            }
        } catch (Exception e) {
            CommonUtils.logError(
                    context,
                    "Failed to roll over file", e);
        }
    }
}
