/*
 * Empty host type passed to bridge actions; JsSupportWebActivity implements it.
 */
package com.template.edit.webview;

public interface WebBridgeHost {
}
