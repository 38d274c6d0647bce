package io.fabric.sdk.android.services.events;

import java.io.IOException;

/**
 * An event serializer turns an event object into a byte array so it can be written to a file.
 */
public interface EventSerializer<T> {

    /**
     * Serialize an event to bytes that can be written to a file.
     *
     * @throws IOException thrown when serialization fails.
     */
    public byte[] serialize( T t ) throws IOException;

}
