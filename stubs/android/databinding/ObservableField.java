// Stand-in for the Android data-binding runtime (android.databinding.ObservableField): one observable value; set() tells the
// callbacks when the value changes.
package android.databinding;

import android.support.annotation.Nullable;

public class ObservableField<T> extends BaseObservable {
    private T mValue;

    public ObservableField(T value) {
        mValue = value;
    }

    public ObservableField() {
    }

    @Nullable
    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
