// Stand-in for the Fabric SDK's event store contract (io.fabric.sdk.android.services.events, not
// served; the first commit holds its implementations and users): records events, rolls the
// current file over, sends the rolled files, and can be disabled.
package io.fabric.sdk.android.services.events;

import java.io.IOException;

public interface EventStore<T> extends RollOverControl {
    void record(T event) throws IOException;

    void sendEvents();

    void disable();
}
