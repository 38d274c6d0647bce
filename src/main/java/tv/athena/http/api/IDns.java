package tv.athena.http.api;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

/**
 * Dns解析
 */
@Metadata
public interface IDns {
    /**
     * Resolves a host name to addresses; may return null or throw UnknownHostException.
     */
    @Nullable
    List<InetAddress> lookup(@Nullable String str) throws UnknownHostException;
}
