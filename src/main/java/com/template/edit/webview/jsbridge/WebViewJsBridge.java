/*
 * Gives page JavaScript one entry point, invoke, which routes calls by module name to JsBridge
 * modules registered in a JsDispatcher. The host object is passed to the module, along with a
 * callback bound to the page's callback index. When a module fires that callback, the result is
 * posted to the main thread and run as a javascript: URL that calls
 * window.YYApiCore.invokeWebMethod with the index and the JSON. The WebView and host are held only
 * through weak references. Once they are collected, callbacks are dropped and modules receive a
 * null host. release removes the interface named AndroidJSInterfaceV2 from the WebView and
 * releases the dispatcher.
 */
package com.template.edit.webview.jsbridge;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.template.edit.webview.JsBridge;
import com.template.edit.webview.ResultData;
import com.template.edit.webview.WebBridgeHost;
import com.template.util.JsonParser;

import java.lang.ref.WeakReference;

import tv.athena.klog.api.KLog;

public class WebViewJsBridge {

    private static final String TAG = "JavaScriptInterface";

    /**
     * These stay null when the constructor receives null, so every read checks the reference
     * before calling get().
     */
    private WeakReference<WebView> webViewRef = null;
    private WeakReference<WebBridgeHost> listenerRef = null;
    private JsDispatcher dispatcher = new JsDispatcher();

    private Handler handler = new Handler(Looper.getMainLooper());

    public WebViewJsBridge(WebView webView, WebBridgeHost listener) {
        if (webView != null) {
            this.webViewRef = new WeakReference<WebView>(webView);
        }

        if (listener != null) {
            this.listenerRef = new WeakReference<WebBridgeHost>(listener);
        }
    }

    public void registerModule(JsBridge module) {
        dispatcher.register(module);
    }

    /**
     * 释放jsbridge
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void release() {
        WebView webView = null;
        if (webViewRef != null) {
            webView = webViewRef.get();
        }

        if (webView != null) {
            int versionCode = Build.VERSION.SDK_INT;
            // Removal runs only on SDK levels above 11; below that the interface stays on the
            // WebView.
            if (versionCode > 11)
                webView.removeJavascriptInterface("AndroidJSInterfaceV2");

        }

        if (dispatcher != null) {
            dispatcher.release();
        }
    }

    /**
     * 由web直接调用到JsDispatch
     */
    @JavascriptInterface
    public String invoke(String module, String name, String parameters, String cbIndex) {
        // Returns the module's own string result. For an unknown module or any thrown error it
        // returns ResultData(-1, "", "") as JSON instead.
        try {
            KLog.i(TAG, "invoke module:" + module + ", name:" + name + ", parameters:" + parameters);
            JsBridge m = dispatcher.getModule(module);
            if (m != null) {
                WebBridgeHost l = null;
                if (listenerRef != null) {
                    l = listenerRef.get();
                }
                KLog.i(TAG, "invoke methodName:" + name);
                // The callback is null when cbIndex is null or empty, so such calls get no
                // asynchronous reply.
                return m.invokeBridge(name, parameters, createCallback(cbIndex), l);
            }
        } catch (Throwable e) {
            KLog.e(TAG, "invoke module = "
                    + module + ", name = "
                    + name + ", parameters = "
                    + parameters + ", error happen e = "
                    + e, e);
        }

        ResultData data = new ResultData(-1, "", "");
        return JsonParser.toJson(data);
    }

    private void postCallbackToWeb(final String index, final String jsonParam) {
        WebView webView = null;
        if (webViewRef != null) {
            webView = webViewRef.get();
        }

        // If the WebView is gone, the result is silently dropped.
        if (webView != null) {
            final WebView lambdaWebView = webView;
            handler.post(() -> {
                evaluateJsCallback(jsonParam, index, lambdaWebView);
            });
        }
    }

    private static void evaluateJsCallback(final String jsonParam, final String index, final WebView lambdaWebView) {
        try {
            KLog.i(TAG, "invokeJSCallback jsonParam = %s", jsonParam);
            // The index is escaped into a single-quoted literal. jsonParam is inserted as-is as
            // the argument of JSON.parse, so it must be JavaScript source that yields a JSON
            // string. Errors inside the page go to console.log.
            String cb = String.format("javascript:try{window.YYApiCore.invokeWebMethod('%s',JSON.parse(%s))}catch(e){if(console)console.log(e)}", escapeJsString(index), jsonParam);
            lambdaWebView.loadUrl(cb);
        } catch (Exception e) {
            KLog.e(TAG, "", e);
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private JsBridge.JsCallback createCallback(final String index) {
        JsBridge.JsCallback callback = null;
        if (index != null && index.length() > 0) {
            callback = (jsonParam) -> {
                invokeJsCallback(index, jsonParam);
            };
        }

        return callback;
    }

    private void invokeJsCallback(final String index, final String jsonParam) {
        postCallbackToWeb(index, jsonParam);
    }
}
