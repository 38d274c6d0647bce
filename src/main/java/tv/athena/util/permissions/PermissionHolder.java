/*
 * Provides a single shared instance, created at class load, with no state.
 */
package tv.athena.util.permissions;

public final class PermissionHolder {
    public static final PermissionHolder INSTANCE = new PermissionHolder();


    private PermissionHolder() {
        super();
    }
}
