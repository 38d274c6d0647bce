/*
 * Contract for a named bridge that handles an action with a string payload from web content, may
 * answer through a callback, and frees its resources on release.
 */
package com.template.edit.webview;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsBridge {
    @NotNull
    String getBridgeName();

    @NotNull
    String invokeBridge(@NotNull String action, @NotNull String payload, @Nullable JsCallback callback, @NotNull WebBridgeHost host);

    void release();

    public interface JsCallback {
        void invokeCallback(@NotNull String argument);
    }

    public interface JsBridgeMarker {
    }
}
