/*
 * Holds an optional success callback and an optional failure callback for a result of type T, and
 * callers read them through the getters. Either one may be null, and each is stored independently
 * of the other.
 */
package tv.athena.util.permissions.request;

import org.jetbrains.annotations.Nullable;

import tv.athena.util.permissions.helper.Callback;

/**
 * Request权限结果
 */
public abstract class PermissionResult<T> implements ResultBase<T> {
    @Nullable
    private Callback<T> successCallback;

    @Nullable
    private Callback<T> failureCallback;

    @Nullable
    public final Callback<T> getSuccessCallback() {
        return successCallback;
    }

    @Nullable
    public final Callback<T> getFailureCallback() {
        return failureCallback;
    }

    /**
     * Setting a callback replaces the earlier one, and passing null clears it.
     */
    public final void setSuccessCallback(@Nullable Callback<T> callback) {
        successCallback = callback;
    }

    public final void setFailureCallback(@Nullable Callback<T> callback) {
        failureCallback = callback;
    }

}
