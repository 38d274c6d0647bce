package io.fabric.sdk.android.services.events;

/**
 * A NoOpEventStore is a no op implementation that is returned when collection of events is disabled.
 *
 */
public class NoOpEventStore<T> implements EventStore<T> {



    @Override
    public void sendEvents() { }

    @Override
    public void disable() {   }

    /**
     * Reports that nothing was rolled over, so TimeBasedRollOverTask cancels the roll over.
     */
    @Override
    public boolean rollOver() { return false; }

    @Override
    public void cancelRollOver() {    }

    @Override
    public void record(final T event) { }

}
