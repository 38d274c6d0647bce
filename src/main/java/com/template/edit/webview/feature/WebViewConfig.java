package com.template.edit.webview.feature;

/**
 * @description: WebView配置类
 */
public class WebViewConfig {
}
