package io.fabric.sdk.android.services.events;

/**
 * The operations that may be performed on any event sink.
 *
 */
public interface EventSink<T> {

    /**
     * Records a single event.
     * @param event event to record
     */
    public void record(T event);

    /**
     * Sends all pending events.
     */
    public void sendEvents();

    /**
     * Disables event collection.
     */
    public void disable();

}
