/*
 * Holds one eagerly created instance, and the private constructor prevents any other.
 */
package tv.athena.util.permissions.check;

public final class PermissionCheckerHolder {
    public final static PermissionCheckerHolder instance = new PermissionCheckerHolder();

    private PermissionCheckerHolder() {
    }
}
