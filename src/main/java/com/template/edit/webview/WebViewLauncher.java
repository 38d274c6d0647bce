/*
 * Starts JsSupportWebActivity for a url. The two shorter methods fill in defaults and pass down to
 * startWebActivity. That method converts the url through HttpsParser and packs the extras that
 * readArguments reads. Flags only add extras when true, so false leaves the activity's own
 * defaults in place.
 */
package com.template.edit.webview;

import android.app.Activity;
import android.content.Intent;

import com.template.edit.webview.feature.WebViewFlags;
import com.template.util.http.httpsparser.HttpsParser;

import tv.athena.klog.api.KLog;

public class WebViewLauncher {

    /**
     * 使用 JsSupportWebActivity打开url页面，支持js跳转
     */
    public static void toJSSupportedWebView(Activity ctx, String url) {
        launchWebView(ctx, url, WebViewFlags.getDefaultFlags(), false);
    }

    public static void launchWebView(Activity ctx, String url, int webViewFeature, boolean disableRefresh) {
        startWebActivity(ctx, url, webViewFeature, disableRefresh, false);
    }

    public static void startWebActivity(Activity context, String url, int webViewFeature, boolean disableRefresh, boolean useFeedBack) {
        // A null activity is logged and ignored, and no screen opens.
        if (context == null) {
            KLog.w("toJSSupportedWebView", "context is null");
            return;
        }
        final Intent intent = new Intent();
        intent.setClass(context, JsSupportWebActivity.class);
        url = HttpsParser.convertToHttps(url);
        intent.putExtra("url", url);
        intent.putExtra("webviewFeature", webViewFeature);
        if (disableRefresh) {
            // The activity compares against this exact string to turn off refresh.
            intent.putExtra("disableRefresh", "disableRefresh");
        }
        if (useFeedBack) {
            intent.putExtra("usefeedback", true);
        }
        context.startActivity(intent);
    }
}
