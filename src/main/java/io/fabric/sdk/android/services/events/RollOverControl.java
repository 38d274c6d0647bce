package io.fabric.sdk.android.services.events;

import java.io.IOException;

/**
 * RollOverControl defines the roll over operations.
 */
public interface RollOverControl {

    /**
     * Forces a roll over
     * @return true if a file was roll over
     */
    public boolean rollOver() throws IOException;

    /**
     * Cancels a roll over.
     */
    public void cancelRollOver();
}
