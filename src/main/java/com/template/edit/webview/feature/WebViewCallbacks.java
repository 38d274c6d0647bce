/*
 * Declares two nested listener interfaces that have no methods yet.
 */
package com.template.edit.webview.feature;

public class WebViewCallbacks {

    public interface OnEventListener {

    }

    public interface OnLoadListener {


    }
}
