// Stand-in for Play services' Api (play-services-base, whose served Api needs its whole client
// framework): a named API with the builder of its client and the client's key.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

public final class do_<O extends do_.int_> {
    private final String name;
    private final do__2<?, O> clientBuilder;
    private final byte_<?> clientKey;

    public <C> do_(String name, do__2<C, O> clientBuilder, byte_<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    public String getName() {
        return name;
    }

    public do__2<?, O> getClientBuilder() {
        return clientBuilder;
    }

    public byte_<?> getClientKey() {
        return clientKey;
    }

    /** ApiOptions. */
    public interface int_ {
        /** NoOptions: an API that takes no options. */
        final class int__2 implements int_ {
        }
    }

    /** ClientKey: identifies the client of one API. */
    public static final class byte_<C> {
    }

    /** AbstractClientBuilder: makes the client of an API. */
    public abstract static class do__2<C, O> {
        public abstract C buildClient(Context context, Looper looper, O options);
    }
}
