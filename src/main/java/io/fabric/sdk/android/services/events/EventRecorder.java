package io.fabric.sdk.android.services.events;

import android.content.Context;

/**
 * Base class for event recorders backed by an event store.
 */
public abstract class EventRecorder<T> implements RollOverListener {

    protected Context context;
    /**
     * DisableEventsTask replaces this with the no-op store.
     */
    protected EventStore<T> eventStore;

    /**
     * Supplies the store swapped in when events are disabled.
     */
    protected abstract EventStore<T> createNoOpStore();
}
