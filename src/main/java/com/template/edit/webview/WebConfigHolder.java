/*
 * Singleton that exposes a static cached string, which getCachedValue may return as null.
 */
package com.template.edit.webview;

import org.jetbrains.annotations.Nullable;

public final class WebConfigHolder {
    public static final WebConfigHolder instance = new WebConfigHolder();
    private static String cachedValue;

    private WebConfigHolder() {
    }

    @Nullable
    public final String getCachedValue() {
        return cachedValue;
    }
}
