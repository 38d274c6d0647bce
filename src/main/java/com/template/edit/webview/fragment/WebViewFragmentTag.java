/*
 * Declares an empty marker interface with no members.
 */
package com.template.edit.webview.fragment;

public interface WebViewFragmentTag {
}
