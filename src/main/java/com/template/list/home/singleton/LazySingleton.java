/*
 * Builds one instance per subclass object on the first get call, using double-checked locking on a
 * volatile field; later parameters are ignored.
 */
package com.template.list.home.singleton;

public abstract class LazySingleton<T, P> {
    private volatile T mInstance;

    protected abstract T create(P param);

    public final T get(P param) {
        if (mInstance == null) {
            // The lock is the LazySingleton class itself, so first creations in all subclasses
            // wait on one another.
            synchronized (LazySingleton.class) {
                if (mInstance == null) {
                    mInstance = create(param);
                }
                return mInstance;
            }
        }
        return mInstance;
    }
}
