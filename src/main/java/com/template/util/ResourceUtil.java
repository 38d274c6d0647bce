package com.template.util;

/**
 * Resources of the app without a context at hand.
 */
public class ResourceUtil {
    public static String getString(int resId) {
        return BasicConfig.getInstance().getAppContext().getString(resId);
    }
}
