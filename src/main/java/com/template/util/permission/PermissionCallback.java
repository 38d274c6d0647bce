package com.template.util.permission;

/**
 * Answer of a permission request made through {@link RequestPermissionHelper}.
 */
public interface PermissionCallback {
    /** Every asked permission is granted. */
    void hasPermission();

    /** At least one asked permission was refused. */
    void noPermission();
}
