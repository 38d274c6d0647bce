/*
 * Declares an empty interface with no members.
 */
package com.template.edit.webview.jsbridge;

public interface JsInvoker {
}
