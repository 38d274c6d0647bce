// Stand-in for the media SDK's text helper (com.zalsaza.toolbox.util.TextUtil).
package com.zalsaza.toolbox.util;

public class TextUtil {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
