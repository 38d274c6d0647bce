/*
 * Callbacks for a WebView page: load start, load finish, a received title, and whether a URL load
 * should be overridden.
 */
package com.template.edit.webview.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebPageListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedTitle(WebView view, String title);

    boolean shouldOverrideUrlLoading(WebView view, String url);
}
