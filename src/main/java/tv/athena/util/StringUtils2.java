package tv.athena.util;

import java.util.Collection;

public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNullOrBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String concat(String a, String b) {
        return (a == null ? "" : a) + (b == null ? "" : b);
    }
}
