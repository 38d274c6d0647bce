package io.fabric.sdk.android.services.events;

import java.io.File;
import java.util.List;

/**
 * Decides to send or not send events.
 *
 */
public interface SendDecider {

    /**
     * Return true if the files passed in should be sent.
     */
    public boolean shouldSend(List<File> files);
}
