package com.template.edit.webview.feature;

/**
 * Web响应数据
 */
public class WebViewResponse {
}
