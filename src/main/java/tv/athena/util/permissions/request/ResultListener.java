package tv.athena.util.permissions.request;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata
public interface ResultListener {
    /**
     * Receives the requested permissions and their grant results as two non-null arrays.
     */
    void onRequestPermissionsResult(@NotNull String[] permissions, @NotNull int[] grantResults);
}
