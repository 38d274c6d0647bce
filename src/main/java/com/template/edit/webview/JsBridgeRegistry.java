/*
 * Process-wide holder of bridges keyed by name. The map is a ConcurrentHashMap created once in the
 * static initializer, and getAll returns that same live map.
 */
package com.template.edit.webview;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public final class JsBridgeRegistry {
    public static final JsBridgeRegistry instance = new JsBridgeRegistry();
    private static Map<String, JsBridge> bridges;

    private JsBridgeRegistry() {
    }

    @NotNull
    public final Map<String, JsBridge> getAll() {
        return bridges;
    }

    static {
        bridges = (Map)(new ConcurrentHashMap());
    }
}
