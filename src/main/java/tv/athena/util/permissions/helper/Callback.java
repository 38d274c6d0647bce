/*
 * Declares a generic callback whose one method receives a single value of type T.
 */
package tv.athena.util.permissions.helper;

/**
 * 通用回调
 */
public interface Callback<T> {
    void onResult(T t);
}
