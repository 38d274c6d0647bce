package com.template.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers.
 */
public class DateUtils {
    /** The current local date and time, "yyyy-MM-dd HH:mm:ss". */
    public static String getNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
