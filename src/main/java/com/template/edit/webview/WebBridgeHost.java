package com.template.edit.webview;

import kotlin.Metadata;

/**
 * Marker type with no methods. JsSupportWebActivity implements it so it can be passed as the host
 * to JsBridge.invokeBridge.
 */
@Metadata
public interface WebBridgeHost {
}
