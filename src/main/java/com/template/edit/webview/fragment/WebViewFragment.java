/*
 * Hosts a WebView in a fragment: it loads a URL passed as an argument, turns bit flags into
 * WebView settings, exposes JavaScript bridges to the page and forwards page events to an optional
 * WebPageListener. Setup is split across hooks: onCreate keeps the arguments, initData restores a
 * saved URL, initView finds the WebView and reads the flags, onAfterInit applies the flags and
 * installs the bridge and both clients, and initViews starts the load. currentUrl is shared state:
 * loadUrlInternal, onPageStarted and shouldOverrideUrlLoading write it, while onResume and the
 * reload request code read it. File-chooser requests from the page pass a storage permission
 * check, open a system content chooser, and come back through onActivityResult to whichever
 * WebView callback is pending. Image results under other request codes are encoded on a
 * ScheduledTask, then posted through the main-looper Handler as calls to
 * window.unifiedResultToWeb.
 */
package com.template.edit.webview.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.template.edit.R;
import com.template.edit.videoeditor.base.app.BaseFragmentWrapper;
import com.template.edit.webview.JsBridge;
import com.template.edit.webview.JsBridgeRegistry;
import com.template.edit.webview.WebBridgeHost;
import com.template.edit.webview.WebConfigHolder;
import com.template.edit.webview.feature.WebViewFlags;
import com.template.edit.webview.image.ImageBase64Util;
import com.template.edit.webview.jsbridge.WebViewJsBridge;
import com.template.util.BasicConfig;
import com.template.util.http.httpsparser.HttpsParser;
import com.template.util.permission.PermissionCallback;
import com.template.util.permission.RequestPermissionHelper;
import com.template.util.task.ScheduledTask;
import com.template.util.taskexecutor.YYTaskExecutor;
import tv.athena.util.toast.ToastUtils;
import com.template.util.widget.dialog.DialogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import tv.athena.klog.api.KLog;
import tv.athena.util.StringUtils;

/**
 * WebView容器
 */
public class WebViewFragment extends BaseFragmentWrapper implements WebViewFragmentTag {
    private static final String TAG = "WebViewFragment";
    /**
     * Local error page that onReceivedError loads; the back key on it finishes the activity, and
     * loadUrlInternal finishes the activity instead of reloading it.
     */
    private static final String WEB_ERROR = "file:///android_asset/web_error.html";
    /**
     * Sentinel URL that shouldOverrideUrlLoading intercepts to reload the argument URL; the back
     * key on it also finishes the activity.
     */
    private static final String ERR_RELOAD = "http://wp.webportal.example/?action=errReload";
    /**
     * Argument key for the start URL, which newInstance stores after https conversion.
     */
    private static final String URL = "load_url";
    /**
     * Argument key for the WebViewFlags bit set as an int.
     */
    private static final String FEATURE = "web_view_feature";
    /**
     * Saved-state key holding the WebView's URL at the time state was saved.
     */
    private static final String CURRENT_URL = "current_url";
    /**
     * Extra put on every external ACTION_VIEW intent, carrying this app's package name.
     */
    private static final String EXTERNAL_PKG_NAME = "pkg_name";

    /**
     * Request code for the content chooser; onActivityResult routes it to the pending file
     * callback.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 2001;
    /**
     * On a result with this code, onActivityResult reloads currentUrl and stops.
     */
    private static final int ADDALBUM_REQUEST_PERMISSION_CAMERA = 7100;
    /**
     * On a result with this code, onActivityResult calls the page function reshPart() and stops.
     */
    private static final int ADD_VIDEO_REQUEST_PERMISSION_CAMERA = 7200;
    /**
     * base64转码返回失败
     */
    private static final int CODE_ERROR = 0;
    /**
     * 文件chooser回调
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * 添加文件回调
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * webview client
     */
    private WebViewClient webViewClient;
    /**
     * Set in initView and nulled at the end of onDestroy; most methods return early when it is
     * null.
     */
    private WebView mWebView;
    /**
     * 加载页面URL
     */
    private Bundle mBundle;
    /**
     * 加载进度
     */
    private ProgressBar progressBar;
    /**
     * 是否已接受SSL证书错误
     */
    private boolean sslAccepted = false;
    /**
     * 已接受SSL证书错误的host
     */
    private String sslAcceptedHost;
    /**
     * 是否显示加载框
     */
    private boolean autoLoadEnabled = true;
    /**
     * 设置监听加载webViewFragment
     */
    private WebPageListener listener;
    /**
     * 文件类型
     */
    private String acceptType;
    /**
     * 是否第一次调用onResume()
     */
    private boolean firstResume = true;
    private Disposable disposable = null;
    /**
     * 获取权限
     */
    private RequestPermissionHelper permissionHelper;
    /**
     * webChromeClient
     */
    private WebChromeClient webChromeClient;
    /**
     * 下载
     */
    private DownloadListener downloadListener;
    /**
     * jsbridge
     */
    private WebViewJsBridge jsBridge;
    /**
     * jsbridge实际使用
     */
    private WebBridgeHost jsCallback;
    /**
     * 实例某些特性
     */
    private final WebViewFlags webViewFeatures = new WebViewFlags();
    /**
     * Handler
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 加载根据URL
     */
    private String currentUrl;
    private View rootView2;

    /**
     * Builds the fragment from a URL and flags. The URL passes through HttpsParser.convertToHttps
     * before it is stored, and the flags are stored as their int value; initView applies them only
     * when that int is non-zero.
     */
    public static WebViewFragment newInstance(String url, WebViewFlags flags) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL, HttpsParser.convertToHttps(url));
        args.putInt(FEATURE, flags.getFlags());
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_web;
    }

    /**
     * Caches the arguments; initView, initViews, onResume and the reload sentinel all read
     * mBundle, so the fragment relies on having been built with arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
    }

    /**
     * A URL saved by onSaveInstanceState wins over the argument URL, because initViews only falls
     * back to the argument when currentUrl is empty.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentUrl = HttpsParser.convertToHttps(savedInstanceState.getString(CURRENT_URL));
        }
    }

    /**
     * JavaScript and DOM storage are switched on here, but applyFeatures later turns JavaScript
     * off again when flag 1 is absent.
     */
    @Override
    protected void initView() {
        mWebView = rootView.findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        int flags = mBundle.getInt(FEATURE);
        // getInt returns 0 when the key is missing, so a zero value keeps whatever defaults
        // WebViewFlags starts with.
        if (flags != 0) {
            webViewFeatures.setFlags(flags);
        }
        progressBar = rootView.findViewById(R.id.progress_pb);
    }

    /**
     * applyFeatures runs first so that autoLoadEnabled and the JavaScript setting are decided
     * before the bridge is added. setupJsBridge reads jsCallback, so setJsCallback only takes
     * effect if it is called before this hook.
     */
    @Override
    protected void onAfterInit() {
        applyFeatures();
        setupJsBridge();
        setupWebViewClient();
        setupWebChromeClient();
    }

    /**
     * autoLoadEnabled comes from flag 32 in applyFeatures; when set, a loading indicator is shown
     * here and hidden again by releaseResources in onPageFinished.
     */
    @Override
    protected void initViews() {
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = mBundle.getString(URL);
        }
        loadUrl(currentUrl);
        if (autoLoadEnabled) {
            reloadIfActive();
        }
    }

    /**
     * The first resume is skipped because initViews has already started the load. On later resumes
     * url is taken from currentUrl itself, so it differs from currentUrl only when currentUrl is
     * null; in that case the argument URL is loaded.
     */
    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        String url = null;
        if (getCurrentUrl() != null) {
            url = getCurrentUrl();
        } else {
            url = mBundle.getString(URL);
        }
        if (url != null && !url.equals(currentUrl)) {
            loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        // With no WebView there is nothing to pause, and the method returns before calling super.
        if (mWebView == null) {
            return;
        }
        super.onPause();
        // WebView.onPause and WebView.onResume were added in API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the URL the WebView actually shows, which can differ from currentUrl; initData
        // reads it back after recreation.
        outState.putString(CURRENT_URL, mWebView.getUrl());
    }

    /**
     * Dispatches on the request code. The two reload codes return at once. The file-chooser code
     * answers the pending WebView callback, then falls through like any other code to the
     * permission helper and to the picture handlers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == ADDALBUM_REQUEST_PERMISSION_CAMERA) {
            loadUrl(currentUrl);
            return;
        }
        if (requestCode == ADD_VIDEO_REQUEST_PERMISSION_CAMERA) {
            if (mWebView != null) {
                // evaluateJavascript exists from API 19, so API 18 and below run the script as a
                // javascript: URL, which is also the fallback if evaluateJavascript throws.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:reshPart()");
                } else {
                    try {
                        mWebView.evaluateJavascript("javascript:reshPart()", null);
                    } catch (Exception e) {
                        KLog.e(TAG, "", e);
                        mWebView.loadUrl("javascript:reshPart()");
                    }
                }
            }
            return;
        }
        //相册选择
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With no pending callback, the method returns here and neither the permission helper
            // nor the picture handlers see this result.
            if (fileCallback == null && filePathCallbacks == null) {
                return;
            }
            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            // The array callback set by onShowFileChooser takes precedence; the single Uri
            // computed above is only used for the older single-file callback.
            if (filePathCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                // Cleared after use so that a later result cannot answer the same request again.
                fileCallback = null;
            }
        }
        // Every result reaching this point is forwarded, so the helper can act on its own request
        // codes.
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, intent);
        }
        //拍照选择
        if (requestCode > 6100 && requestCode < 6900) {
            handlePictureTaker(requestCode, resultCode, intent);
        } else {//裁剪选择
            handlePictureResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches rootView2 from its parent when it is set, so that the view can be attached
        // again later.
        if (rootView2 != null && rootView2.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView2.getParent()).removeView(rootView2);
        }
    }

    /**
     * Teardown order: hide the loading indicator, remove the activity bridge interface and the
     * download listener, detach the WebView from its parent, dispose the subscription, release the
     * bridge, then destroy the WebView. Failures in the last two steps are logged rather than
     * rethrown.
     */
    @Override
    public void onDestroy() {
        releaseResources();
        if (mWebView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.removeJavascriptInterface("YYClient");
            }
            mWebView.setDownloadListener(null);
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            try {
                jsBridge.release();
                mWebView.destroy();
            } catch (Throwable e) {
                KLog.w(TAG, "webview destroy error!!!", e);
            }
            // Nulling the field makes every later null check in this class treat the fragment as
            // destroyed.
            mWebView = null;
        }
        super.onDestroy();
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setListener(WebPageListener listener) {
        this.listener = listener;
    }

    /**
     * 加载URL
     */
    public void loadUrl(String url) {
        if (mWebView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), "网址不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        KLog.i(TAG, "loadUrl url=" + url);
        loadUrlInternal(HttpsParser.convertToHttps(url));
    }

    /**
     * js回调
     */
    public void setJsCallback(WebBridgeHost jsCallback) {
        this.jsCallback = jsCallback;
    }

    /**
     * setup js bridge
     */
    private void setupJsBridge() {
        if (mWebView == null) {
            return;
        }
        jsBridge = new WebViewJsBridge(mWebView, jsCallback);
        Map<String, JsBridge> jsBridgeMap = JsBridgeRegistry.instance.getAll();
        if (jsBridgeMap != null && jsBridgeMap.size() > 0) {
            for (Map.Entry<String, JsBridge> entry : jsBridgeMap.entrySet()) {
                jsBridge.registerModule(entry.getValue());
            }
        }
        mWebView.addJavascriptInterface(jsBridge, "AndroidJSInterfaceV2");
    }

    /**
     * 设置 WebClient
     */
    protected void setupWebChromeClient() {
        if (mWebView == null) {
            return;
        }
        if (webChromeClient == null) {
            webChromeClient = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (listener != null) {
                        listener.onReceivedTitle(view, title);
                    }
                    super.onReceivedTitle(view, title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // A progress of 100 hides the bar; any other value, for example 40, shows it
                    // at that value.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    } else {
                        progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                        progressBar.setProgress(newProgress);//设置进度值
                    }
                }


                // The three openFileChooser overloads are not overrides: older WebView versions
                // call them by name. Each stores the single-Uri callback and opens the chooser;
                // the capture argument is ignored.
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    fileCallback = uploadMsg;
                    WebViewFragment.this.openFileChooser(null);
                }

                public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    fileCallback = uploadMsg;
                    WebViewFragment.this.openFileChooser(acceptType);
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    fileCallback = uploadMsg;
                    WebViewFragment.this.openFileChooser(acceptType);
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    filePathCallbacks = filePathCallback;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String acceptType1 = null;
                        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                                && fileChooserParams.getAcceptTypes().length > 0) {
                            acceptType1 = fileChooserParams.getAcceptTypes()[0];
                        }
                        WebViewFragment.this.openFileChooser(acceptType1);
                    } else {
                        WebViewFragment.this.openFileChooser(null);
                    }
                    return true;
                }
            };
        }
        mWebView.setWebChromeClient(webChromeClient);
    }

    /**
     * 设置 WebViewClient
     */
    protected void setupWebViewClient() {
        if (mWebView == null) {
            return;
        }
        if (webViewClient == null) {
            webViewClient = new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    KLog.w(TAG, "onReceivedSslError error=" + error);
                    // The host is null when there is no error or no error URL, and a null host
                    // never matches an accepted host.
                    final String sslHost = (error != null && error.getUrl() != null) ? Uri.parse(error.getUrl()).getHost() : null;
                    // The page proceeds without a prompt only after an earlier acceptance for the
                    // same host; an acceptance for a.example still prompts for b.example.
                    if (sslAccepted && sslHost != null && sslHost.equals(sslAcceptedHost)) {
                        handler.proceed();
                    } else {
                        // 证书错误交由用户决定是否继续
                        Activity act = null;
                        // The WebView's context may not be an Activity, so the fragment's activity
                        // is used instead while the WebView is still alive.
                        if (view != null && view.getContext() instanceof Activity) {
                            act = (Activity) view.getContext();
                        } else if (mWebView != null) {
                            act = getActivity();
                        }
                        if (act != null) {
                            DialogUtil.showOkCancelDialog(
                                    act,
                                    BasicConfig.getInstance().getAppContext().getString(R.string.webview_ssl_error_tittle),
                                    BasicConfig.getInstance().getAppContext().getString(R.string.webview_ssl_error_content),
                                    BasicConfig.getInstance().getAppContext().getString(R.string.ms_yes),
                                    BasicConfig.getInstance().getAppContext().getString(R.string.ms_no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // which equal to 0 counts as OK and any other value as
                                            // cancel; a cancel resets sslAccepted, so later errors
                                            // prompt again even on the accepted host.
                                            if (which == 0) {
                                                KLog.i(TAG, "onReceivedSslError onOk");
                                                sslAccepted = true;
                                                sslAcceptedHost = sslHost;
                                                handler.proceed();
                                            } else {
                                                KLog.i(TAG, "onReceivedSslError onCancel");
                                                sslAccepted = false;
                                                handler.cancel();
                                            }
                                        }
                                    },
                                    false
                            );
                        }
                    }
                }

                // The download listener is attached only after a page finishes, and the loading
                // indicator is hidden at the same point.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (listener != null) {
                        listener.onPageFinished(view, url);
                    }
                    setupDownloadListener();
                    releaseResources();
                }

                // Checks in order: non-web schemes open externally, the reload sentinel reloads
                // the argument URL, then the listener may claim the URL. Otherwise http and https
                // URLs are recorded and loaded by the view, and ftp, rtmp and rtsp URLs fall to
                // the default handling.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (!isWebScheme(url)) {
                        openExternalUrl(getContext(), url);
                        return true;
                    }
                    if (url.equals(ERR_RELOAD)) {//点击失败重加载
                        loadUrl(mBundle.getString(URL));
                        return true;
                    }
                    boolean processHandled = false;
                    if (listener != null) {
                        processHandled = listener.shouldOverrideUrlLoading(view, url);
                    }
                    if (processHandled) {
                        return true;
                    }
                    // startsWith("http") also matches https URLs.
                    if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
                        currentUrl = url;
                    }
                    if (view != null && !StringUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                        view.loadUrl(url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (listener != null) {
                        listener.onPageStarted(view, url, favicon);
                    }
                    super.onPageStarted(view, url, favicon);
                    if ((null != url) && (!url.contains("file://"))) {
                        currentUrl = url;
                    }
                }

                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                    // The back key on either error page finishes the activity. On any other page
                    // it also returns true, which tells the WebView to leave the key to the host
                    // app.
                    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && ((WEB_ERROR.equals(view.getUrl())) || (ERR_RELOAD.equals(view.getUrl())))) {
                        getActivity().finish();
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return super.shouldOverrideKeyEvent(view, event);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // The error page is loaded only if it is not already showing, which stops an
                    // error on the error page from loading it in a loop.
                    if (WEB_ERROR.compareToIgnoreCase(mWebView.getUrl()) != 0) {
                        loadUrl(WEB_ERROR);
                    }
                }
            };
        }
        mWebView.setWebViewClient(webViewClient);
    }

    /**
     * 设置下载事件监听
     */
    protected void setupDownloadListener() {
        if (mWebView == null) {
            return;
        }
        if (downloadListener == null) {
            downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) ->
                    handleDownload(url, userAgent, contentDisposition, mimetype, contentLength);
        }
        mWebView.setDownloadListener(downloadListener);
    }

    /**
     * 下载事件处理
     */
    private void handleDownload(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        KLog.i(TAG, "url=" + url);
        KLog.i(TAG, "userAgent=" + userAgent);
        KLog.i(TAG, "contentDisposition=" + contentDisposition);
        KLog.i(TAG, "mimetype=" + mimetype);
        KLog.i(TAG, "contentLength=" + contentLength);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (getActivity() != null) {
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                KLog.i(TAG, "can not found activity by this intent:" + intent);
                Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void applyFeatures() {

        if (mWebView == null) {
            KLog.w(TAG, "warnning: fail apply webview feature, target webview is null.");
            return;
        }
        // 32: 启动时显示加载框
        if (webViewFeatures.hasFlag(32)) {
            autoLoadEnabled = true;
        } else {
            autoLoadEnabled = false;
        }

        // 16: 透明背景
        if (webViewFeatures.hasFlag(16)) {
            // Colour 0 is fully transparent, and the background drawable's alpha is cleared as
            // well when there is one.
            mWebView.setBackgroundColor(0);
            if (mWebView.getBackground() != null) {
                mWebView.getBackground().setAlpha(0);
            }
        }

        try {
            // 1: 启用JavaScript
            if (webViewFeatures.hasFlag(1)) {
                // Lets page script finish the host activity through ActivityBridge. Adding the
                // interface and changing the setting are inside a try, so a failure is only
                // logged.
                mWebView.addJavascriptInterface(new ActivityBridge(getActivity()), "YYClient");
                mWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                mWebView.getSettings().setJavaScriptEnabled(false);
            }
        } catch (Throwable e) {
            KLog.i(TAG, "", e);
        }
        // 2: 启用缓存
        if (webViewFeatures.hasFlag(2)) {
            // Both branches select the default cache mode, and LOAD_NO_CACHE applies when flag 2
            // is absent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            else
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // 4: 清除表单数据
        if (webViewFeatures.hasFlag(4)) {
            mWebView.clearFormData();
        }

        // 8: 清除历史记录
        if (webViewFeatures.hasFlag(8)) {
            mWebView.clearHistory();
        }

        //是否支持放大缩小
        mWebView.getSettings().setBuiltInZoomControls(false);
        //使用宽视口
        mWebView.getSettings().setUseWideViewPort(true);
        //是否开启本地DOM存储
        mWebView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The cached value is appended to the WebView's own user agent, separated by a single
        // space, whenever it is non-empty.
        if (!TextUtils.isEmpty(WebConfigHolder.instance.getCachedValue())) {
            String userAgent = mWebView.getSettings().getUserAgentString() + " " + WebConfigHolder.instance.getCachedValue();
            mWebView.getSettings().setUserAgentString(userAgent);
        }

        if (BasicConfig.getInstance().isDebuggable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // This static switch enables remote debugging for every WebView in the process,
                // and it is turned on only in debuggable builds.
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    /**
     * 页面可用时显示加载框
     */
    public void reloadIfActive() {
        // Shows the loading indicator only when the host activity exists and is neither finishing
        // nor destroyed.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        showLoading();
    }

    /**
     * 隐藏加载框
     */
    public void releaseResources() {
        hideLoading();
    }

    /**
     * 加载URL档案
     */
    private void loadUrlInternal(String url) {
        if (mWebView == null) {
            return;
        }
        currentUrl = url;
        boolean loadedOnce = false;
        if (mWebView.getUrl() != null) {
            loadedOnce =
                    currentUrl.equals(mWebView.getUrl()) || mWebView.getUrl().equals(currentUrl + "#/");
        }

        if (loadedOnce) {
            if (WEB_ERROR.compareToIgnoreCase(currentUrl) == 0) {
                getActivity().finish();
            } else {
                mWebView.reload();
            }
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 获取当前url
     */
    private String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * 拍照处理
     */
    private void handlePictureTaker(int requestCode, int resultCode, Intent data) {
        if (mWebView == null) {
            return;
        }
        String imgPaths[] = new String[]{};
        int type = CODE_ERROR;
        if (resultCode != Activity.RESULT_CANCELED && data != null) {
            switch (requestCode) {
                case 6101:
                    imgPaths = data.getStringArrayExtra("portrait_clip_key");
                    type = 1;
                    break;
                case 6102:
                    imgPaths = new String[]{data.getStringExtra("portrait_clip_key")};
                    type = 2;
                    break;
                case 6103:
                    imgPaths = data.getStringArrayExtra("portrait_clip_key");
                    type = 3;
                    break;
            }
            final String[] _imgPaths = imgPaths;
            final int _type = type;
            // The paths are encoded in sendPictureResult, on the ScheduledTask, before the result
            // goes back to the main thread.
            ScheduledTask.getInstance().scheduledDelayed(() -> sendPictureResult(_imgPaths, _type), 0L);
        } else {
            String message = "";
            int code = 2;
            // For a cancel, the page receives unifiedResultToWeb('0',
            // '{"code":2,"message":"","data":[]}').
            String script = String.format("javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}", 0, code, message, "[]");
            KLog.i(TAG, "[handlePictureTaker].[cancel]");
            mWebView.loadUrl(script);
        }
    }

    /**
     * 拍照处理完成把结果（图片）返回给web处理
     */
    private void sendPictureResult(String[] imgPaths, int type) {
        String base64 = null;
        int code = 1;
        if (StringUtils.empty(imgPaths)) {
            base64 = "[]";
            code = 2;
        } else {
            base64 = ImageBase64Util.toBase64JsonArray(imgPaths);
        }
        if (mHandler != null) {
            final int _type = type;
            final int _code = code;
            final String _base64 = base64;
            // mHandler runs on the main looper, so the WebView is only touched on the UI thread.
            mHandler.post(() -> dispatchResult(_type, _code, _base64));
        }
    }

    /**
     * 回调结果
     */
    private void dispatchResult( int type, int code, String base64) {

        if (mWebView != null) {
            String message = "";
            String script = String.format("javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}", type, code, message, base64);
            KLog.i(TAG, "[handlePictureTaker].type=" + type + ",len=" + script.length());
            mWebView.loadUrl(script);
        }
    }

    /**
     * 处理裁剪返回的结果
     */
    private void handlePictureResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data continue to the crop handling.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        ScheduledTask.getInstance().scheduledDelayed(() -> handleClipResult(requestCode, data), 0L);
    }

    /**
     * 处理裁剪结果
     */
    private void handleClipResult(int requestCode, Intent data) {
        int type = 0;
        String base64 = null;
        switch (requestCode) {
            case 2010:
                base64 = buildThumbnailJson(data.getStringArrayExtra("portrait_clip_key"));
                type = 3;
                break;
            case 2011:
                base64 = buildThumbnailJson(data.getStringArrayExtra("portrait_clip_key"));
                type = 2;
                break;
            case 3010:
                base64 = buildThumbnailJson(new String[]{data.getStringExtra("portrait_clip_key")});
                type = 4;
                break;
            case 3011:
                base64 = buildThumbnailJson(new String[]{data.getStringExtra("portrait_clip_key")});
                type = 5;
                break;
        }
        if (mHandler != null) {
            final String _base64 = base64;
            final int _type = type;
            mHandler.post(() -> sendBase64ToWeb(_base64, _type));
        }
    }

    /**
     * 返回给web的缩略图地址
     */
    private void sendBase64ToWeb(String base64, int type) {
        // Nothing is sent when there is no thumbnail JSON or the type is CODE_ERROR.
        if (StringUtils.isEmpty(base64)) {
            return;
        }
        if (mWebView != null && type != CODE_ERROR) {
            // Unlike dispatchResult, the page receives an object built by JSON.parse on the
            // thumbnail array, not a JSON string.
            String script = String.format("javascript:try{window.unifiedResultToWeb('%s',JSON.parse('%s'));}catch(e){if(console)console.log(e)}", type, base64);
            KLog.i(TAG, "[base64ImageToWeb].type=" + type + ",len=" + script.length());
            mWebView.loadUrl(script);
        }
    }

    /**
     * 处理裁剪结果（图片集合），返回出在web端显示的数据格式
     */
    private String buildThumbnailJson(String[] imgs) {
        if (imgs == null || imgs.length <= 0) {
            return null;
        }
        JSONArray imgSizes = new JSONArray();
        for (int i = 0; i < imgs.length; ++i) {
            JSONObject imgSize = ImageBase64Util.toSmallThumbnailBase64(imgs[i]);
            if (imgSize != null) {
                imgSizes.put(imgSize);
            }
        }
        if (imgSizes.length() <= 0) {
            return null;
        }
        KLog.i("handleThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + imgSizes.length());
        return imgSizes.toString();
    }

    /**
     * URLs on one listed host count as non-web and open externally. Any other URL counts as web
     * only if it starts with one of the listed prefixes; the test is case-sensitive, and parse
     * errors are logged and ignored.
     */
    private boolean isWebScheme(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if ("play.app.goo.gl".equals(host)) {
                    return false;
                }
            }
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
        return !TextUtils.isEmpty(url) &&
                (url.startsWith("http")
                        || url.startsWith("https")
                        || url.startsWith("ftp")
                        || url.startsWith("rtmp")
                        || url.startsWith("rtsp")
                );
    }

    /**
     * When no activity can handle the URL, a toast is posted to the main thread; otherwise the URL
     * opens with the package-name extra, and a failed start is logged.
     */
    private void openExternalUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (null == intent.resolveActivity(context.getPackageManager())) {
            YYTaskExecutor.postToMainThread(WebViewFragment::showErrorToast);
        } else {
            try {
                intent.putExtra(EXTERNAL_PKG_NAME, context.getPackageName());
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                KLog.e("ANFE", anfe.toString());
            }
        }
    }

    /**
     * Static so it can be passed as a method reference to postToMainThread.
     */
    private static void showErrorToast() {
        ToastUtils.showToast(R.string.webview_error_tips);
    }

    /**
     * Requests both storage permissions first. When they are granted, the chooser opens. When they
     * are refused, the pending callback receives null, the array callback first, so the page's
     * file input does not wait forever.
     */
    private void openFileChooser(final String acceptType) {
        this.acceptType = acceptType;
        if (permissionHelper == null) {
            permissionHelper = new RequestPermissionHelper(this);
        }
        permissionHelper.requestPermissionsWithCallback(new PermissionCallback() {

            @Override
            public void hasPermission() {
                launchContentChooser(acceptType);
            }

            @Override
            public void noPermission() {
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                } else if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }

        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void launchContentChooser(String acceptType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }


    class ActivityBridge {
        Activity mActivity = null;

        ActivityBridge(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void finishActivity() {
            mActivity.finish();
        }
    }


    /**
     * With several picks, each ClipData item becomes one Uri; when the intent also has a data
     * string, that single Uri replaces the list. A cancel sends null, and the callback is cleared
     * afterwards.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || filePathCallbacks == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        filePathCallbacks.onReceiveValue(results);
        filePathCallbacks = null;
    }

    /**
     * Forwarded so that the helper can fire the PermissionCallback registered in openFileChooser.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onUserVisibilityChanged(boolean visible) {

    }
}
