/*
 * Declares a listener that receives an array of permission names and an int array of grant
 * results.
 */
package tv.athena.util.permissions.request;

import org.jetbrains.annotations.NotNull;

public interface ResultListener {
    void onRequestPermissionsResult(@NotNull String[] permissions, @NotNull int[] grantResults);
}
