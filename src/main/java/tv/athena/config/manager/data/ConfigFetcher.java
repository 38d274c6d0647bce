/*
 * Contract for loading configuration: fetchConfig runs a ConfigRequest and passes the
 * ConfigResponse to onSuccess or the Throwable to onError, which may be null. handleConfig takes a
 * received response.
 */
package tv.athena.config.manager.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConfigFetcher {
    void fetchConfig(@NotNull ConfigRequest request, @NotNull Function1<? super ConfigResponse, Unit> onSuccess, @Nullable Function1<? super Throwable, Unit> onError);

    void handleConfig(@NotNull ConfigResponse data);

    final class Companion {
    }
}
