/*
 * Declares a callback interface whose single method receives three non-null strings.
 */
package tv.athena.util.listener;

import org.jetbrains.annotations.NotNull;

public interface OverLengthListener {

    public void onPutOverLengthString(@NotNull String s, @NotNull String s2, @NotNull String s3);
}
