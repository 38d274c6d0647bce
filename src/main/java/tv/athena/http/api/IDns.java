/*
 * Resolves a possibly null host name into a list of addresses, which may be null, or throws
 * UnknownHostException.
 */
package tv.athena.http.api;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Dns解析
 */
public interface IDns {
    @Nullable
    List<InetAddress> lookup(@Nullable String str) throws UnknownHostException;
}
