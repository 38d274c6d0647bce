package tv.athena.core.axis;

import org.jetbrains.annotations.NotNull;

/**
 * A axis point builder
 */
public interface AxisPointBuilder<T> {
    /**
     * The class object ties the built instance to the type T.
     */
    T buildAxisPoint(@NotNull Class<T> clz);
}
