/*
 * Crash service contract whose single method takes two non-null strings.
 */
package tv.athena.crash.api;


import org.jetbrains.annotations.NotNull;

public interface ICrashService {

    void init(@NotNull String tag, @NotNull String msg);


}
