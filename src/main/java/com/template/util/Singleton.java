package com.template.util;

/**
 * Lazily made, thread-safe single instance: subclasses say how to make it.
 */
public abstract class Singleton<T> {
    private volatile T instance;

    protected abstract T newInstance();

    public final T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = newInstance();
                    instance = result;
                }
            }
        }
        return result;
    }
}
