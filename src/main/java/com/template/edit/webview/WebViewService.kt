/*
 * Opens a URL in a JavaScript-capable web view once the activity is confirmed alive and the URL is
 * non-empty. Before WebViewLauncher receives it, buildWebUrl appends country, language and id
 * query parameters to any URL that does not start with "file:".
 */
package com.template.edit.webview

import android.app.Activity
import android.text.TextUtils
import com.template.util.CommonUtils
import com.template.util.hiido.HiidoManager
import java.util.Locale
import tv.athena.core.axis.Initializable
import tv.athena.annotation.TypeOnly
import tv.athena.klog.api.KLog
import tv.athena.util.SystemUtils

/**
 * web进行跳转的接口实现类
 */
@TypeOnly
class WebViewService : IWebService, Initializable {

    /**
     * 跳转JavaScript接口
     */
    override fun toJSSupportedWebView(activity: Activity?, url: String?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            KLog.e("WebService", "toJSSupportedWebView error context is null");
            return
        }
        if (TextUtils.isEmpty(url)) {
            KLog.e("WebService", "toJSSupportedWebView error url is empty")
            return
        }
        //如果是跳转外部的https页面的话,需要加上特点参数
        val webUrl = buildWebUrl(url!!);
        WebViewLauncher.toJSSupportedWebView(activity, webUrl)
    }

    /**
     * 构建Webview的url
     */
    private fun buildWebUrl(url: String): String {
        // Local file URLs pass through untouched, so they never get the query parameters.
        if (url.startsWith("file:")) {
            return url
        }
        var returnUrl = url
        try {
            // The separator depends on whether a '?' already exists: "a.html" becomes
            // "a.html?country=...", while "a.html?x=1" becomes "a.html?x=1&country=...". Locale.US
            // keeps the formatting independent of the device locale.
            returnUrl += (if (url.indexOf("?") == -1) "?" else "&") + String.format(
                Locale.US, "country=%s&language=%s&webTicket=%s&hdid=%s",
                CommonUtils.getServerCountry(),
                SystemUtils.getSystemLanguage(),
                "",
                HiidoManager.getHiidoId()
            )
        } catch (e: Throwable) {
            // If gathering any value throws, the assignment never happens and returnUrl stays the
            // unmodified input, so the page still loads without the extra parameters.
            KLog.w("WebViewProxy", "Append Args Error!", e)
        }
        return returnUrl
    }

    override fun init() {

    }
}
