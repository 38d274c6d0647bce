package tv.athena.util.permissions.delayed;

import kotlin.Metadata;

@Metadata
public interface Delayed {
    /**
     * Runs the deferred work; DelayedTask does this by posting to the main handler.
     */
    void execute();
}
