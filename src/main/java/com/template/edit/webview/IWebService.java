package com.template.edit.webview;

import android.app.Activity;
import android.support.annotation.Keep;

import org.jetbrains.annotations.Nullable;

/**
 * Provider for web interface
 */
@Keep
public interface IWebService  {

	/**
	 * 打开url页面，支持js跳转
	 */
	void toJSSupportedWebView(@Nullable Activity ctx, @Nullable String url);

}
