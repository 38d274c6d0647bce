package tv.athena.util.permissions.helper;

import kotlin.Metadata;

/**
 * 通用回调
 */
@Metadata
public interface Callback<T> {
    /**
     * Invoked with the result value; T is Unit where no value is needed.
     */
    void onResult(T t);
}
