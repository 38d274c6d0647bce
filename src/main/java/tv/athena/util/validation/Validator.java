/*
 * Provides static checks for null or empty arrays, collections, sets, objects and strings, and
 * each check returns true for null. The static methods do not use the singleton instance.
 */
package tv.athena.util.validation;

import java.util.Collection;
import java.util.Set;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.Nullable;

public final class Validator {
    public final static Validator instance = new Validator();

    private Validator() {
    }

    @JvmStatic
    public static final boolean isEmptyArray(@Nullable Object[] objects) {
        return objects == null || objects.length == 0;
    }

    @JvmStatic
    public static final boolean isEmptyCollection(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    @JvmStatic
    public static final boolean isEmptySet(@Nullable Set<?> set) {
        return set == null || set.isEmpty();
    }

    @JvmStatic
    public static final boolean isNull(@Nullable Object obj) {
        return obj == null;
    }

    /**
     * Whitespace counts as blank because trim() removes leading and trailing characters at or
     * below a space. For example, "  " and "\t" return true, while "a " returns false.
     */
    @JvmStatic
    public static final boolean isBlank(@Nullable String str) {
        return (str == null) || (str.trim().isEmpty());
    }
}
