package tv.athena.crash.api;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata
public interface ICrashService {

    /**
     * tag comes before msg; both are Strings, so swapping them still compiles.
     */
    void init(@NotNull String tag, @NotNull String msg);


}
