/*
 * Web page screen opened with a url and options carried in the intent. readArguments reads those
 * options and also restores the back style and refresh flag saved in onSaveInstanceState. The web
 * fragment and title bar are then built through the base class hooks. A page listener keeps the
 * title, loading indicator and back button in step with page loads. Back presses and the title's
 * back button first step back through web history when the back style is history; otherwise the
 * screen finishes, setting RESULT_OK when return_refresh was 1. A main-looper handler runs the
 * delayed skip-button setup for the bind-phone flow.
 */
package com.template.edit.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.template.edit.R;
import com.template.edit.webview.feature.WebViewFlags;
import com.template.edit.webview.fragment.WebPageListener;
import com.template.edit.webview.title.RightBtnInfo;
import com.template.util.JsonParser;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.athena.klog.api.KLog;
import tv.athena.util.StringUtils;

public class JsSupportWebActivity extends BaseWebActivity implements WebBridgeHost {
    @Autowired(name = "url")
    protected String mUrl;

    /**
     * Compared with the string disableRefresh in initWebView; kept across recreation through the
     * saved state.
     */
    protected String disableRefresh = "";
    protected String webTitle = "";
    private JsBridge.JsCallback jsCallback;
    /**
     * A value of 1 makes finish set RESULT_OK; read from return_refresh, default 0.
     */
    protected int returnRefresh;
    protected int returnRefreshPart;
    /**
     * With history, back steps walk the web history; any other value closes the screen on back.
     */
    protected String pageBackStyle;
    protected boolean fullScreen;
    protected boolean useFeedback;
    protected boolean usePageTitle;
    /**
     * Read from isFromBindPhone; hides the title's back button and schedules the delayed
     * skip-button setup.
     */
    protected boolean fromBindPhone;
    /**
     * Passed into WebViewFlags; defaults to 1 when the extra is missing.
     */
    protected int webViewFeature;
    @Autowired(name = "ext_push_id")
    public long pushId;
    @Autowired(name = "hideNav")
    public boolean hideNav;
    private static final Pattern URL_SCHEME_PATTERN = Pattern.compile("(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
    /**
     * Set true on each page start; the back-key callback in onKeyDown fires only while it is
     * false.
     */
    private boolean pageStarted = true;
    /**
     * Reset to 0 on each page start and sent as the id in the back-key callback payload.
     */
    private int callbackId = 0;
    private JsBridge.JsCallback pendingCallback = null;

    /**
     * Posted work runs on the main thread, and any Exception or Error thrown during dispatch is
     * logged rather than passed on.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                KLog.e("JsSupportWebActivity", e.getMessage(), e);
            } catch (Error error) {
                KLog.e("JsSupportWebActivity", error.getMessage(), error);
            }
        }
    };
    /**
     * Installed as the title's back listener in initTitle and installed again on every page start.
     */
    private final View.OnClickListener finishClickListener = this::onFinishClicked;
    private final Runnable delayedSetup = this::runDelayedSetup;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish does not return, so onCreate still goes on to status bar setup and the bind-phone
        // post.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
        }
        initActionBarAndStatusBar();
        // addSkipButton and hideTitleBar run 200 ms later through the main-looper handler.
        if (fromBindPhone) {
            handler.postDelayed(delayedSetup, 200L);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in readArguments when the activity is recreated.
        outState.putString("disableRefresh", disableRefresh);
        outState.putString("web_page_back_style", pageBackStyle);
    }

    @Override
    public void onBackPressed() {
        // goBackInWebView returns true when it stepped back in the page history; only otherwise
        // does the default back handling run.
        if (!goBackInWebView()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // The result must be set before finish, which hands it to the caller.
        if (returnRefresh == 1) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingCallback != null) {
            pendingCallback = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getDefaultWindowFlags() {
        return 4;
    }

    /**
     * Holds the activity weakly, so a delayed post does not keep it alive. It does nothing if the
     * activity was collected, is finishing or is already destroyed.
     */
    private static class FinishRunnable implements Runnable {
        WeakReference<Activity> activityRef;

        public FinishRunnable(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
            if (this.activityRef != null) {
                Activity activity = this.activityRef.get();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    protected void readArguments(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Extras come from the launching intent, for example from WebViewLauncher; any that are
        // missing take the defaults given here.
        returnRefresh = intent.getIntExtra("return_refresh", 0);
        returnRefreshPart = intent.getIntExtra("return_refresh_part", 0);
        fullScreen = intent.getBooleanExtra("full_screen", false);
        useFeedback = intent.getBooleanExtra("usefeedback", false);
        // Defaults to true, so the page's own title replaces webTitle unless the caller turns this
        // off.
        usePageTitle = intent.getBooleanExtra("usepagetitle", true);
        // Reads the same url extra that the @Autowired field is mapped to.
        mUrl = intent.getStringExtra("url");
        hideNav = intent.getBooleanExtra("hideNav", false);

        // pageBackStyle comes from saved state when that holds a value, else from the intent. An
        // empty result falls back to "history".
        if (savedInstanceState != null && !StringUtils.isEmpty(savedInstanceState.getString("web_page_back_style"))) {
            pageBackStyle = savedInstanceState.getString("web_page_back_style");
        } else {
            pageBackStyle = intent.getStringExtra("web_page_back_style");
        }
        if (StringUtils.isEmpty(pageBackStyle)) {
            pageBackStyle = "history";
        }

        fromBindPhone = intent.getBooleanExtra("isFromBindPhone", false);
        webViewFeature = intent.getIntExtra("webviewFeature", 1);
        webTitle = intent.getStringExtra("webtitle");
        // A missing or empty webtitle falls back to the app name.
        if (TextUtils.isEmpty(webTitle)) {
            webTitle = getString(R.string.app_name);
        }
        // A fresh start reads the intent extra; recreation uses only the saved value.
        disableRefresh = savedInstanceState == null ? intent.getStringExtra("disableRefresh") : savedInstanceState.getString("disableRefresh");
    }

    @Override
    protected void loadWebContent(@Nullable Bundle savedInstanceState) {
        // Depends on mUrl and webViewFeature, which readArguments has already set by the base
        // onCreate order.
        setupWebFragment(savedInstanceState, mUrl, new WebViewFlags(webViewFeature));
        webFragment.setJsCallback(this);
    }

    @Override
    protected void initTitle() {
        int titleColor = getResources().getColor(R.color.web_title_font_default_color);
        // The back button is shown unless fromBindPhone is set; -1 keeps the default back icon.
        configureTitleBar(fullScreen, !fromBindPhone, finishClickListener, webTitle, titleColor, -1, hideNav);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initWebView() {
        if (webFragment == null) {
            return;
        }

        // Only the exact string disableRefresh, as WebViewLauncher puts it, triggers this call.
        if (StringUtils.equal(disableRefresh, "disableRefresh")) {
            webFragment.onUserVisibilityChanged(false);
        }
        // otherwise let fragment set into default
        webFragment.setListener(new WebPageListener() {
            @Override
            public void onPageStarted(final WebView webView, String url, Bitmap favicon) {
                if (titleFragment != null) {
                    // Each page start shows the spinner and restores finishClickListener.
                    // showTitleBar then shows the back button unless fromBindPhone is set.
                    titleFragment.setLoadingVisible(true);
                    titleFragment.setBackClickListener(finishClickListener);
                }
                showTitleBar();
                pageStarted = true;
                callbackId = 0;
            }

            @Override
            public void onPageFinished(final WebView webView, String url) {
                if (titleFragment != null) {
                    titleFragment.setLoadingVisible(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, String realUrl) {
                if (webView == null || isSpecialScheme(realUrl)) {
                    return false;
                }
                try {
                    KLog.i("JsSupportWebActivity", "Jump Success: " + realUrl);
                    return true;
                } catch (Throwable t) {
                    KLog.e("JsSupportWebActivity", "Jump Failed: " + realUrl, t);
                    return false;
                }
            }

            @Override
            public void onReceivedTitle(final WebView webView, String title) {
                // A blank-page title counts as a load failure and the failure text is shown. For a
                // screen opened from a push (pushId > 0), FinishRunnable closes the screen after
                // 3000 ms.
                if ("about:blank".equals(title)) {
                    title = getString(R.string.webviewer_loading_fail);
                    titleFragment.setTitleText(title);
                    if (pushId > 0) {
                        FinishRunnable finishRunnable = new FinishRunnable(getActivity());
                        YYTaskExecutor.postToMainThread(finishRunnable, 3000);
                    }
                }

                // A title starting with http is a url, not a real title, so the current text
                // stays. Any other title, including the failure text set just above, is shown when
                // usePageTitle is set.
                if (title != null && title.startsWith("http")) {
                    // we don't receive title, use title given
                } else {
                    if (titleFragment != null && usePageTitle) {
                        titleFragment.setTitleText(title);
                    }
                }
            }
        });
    }

    private boolean isSpecialScheme(String url) {
        // An empty url counts as special, so shouldOverrideUrlLoading leaves it to the WebView.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String lowerCaseUrl = url.toLowerCase();
        Matcher urlMatcher = URL_SCHEME_PATTERN.matcher(lowerCaseUrl);
        if (urlMatcher.matches()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is also forwarded to the web fragment.
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is handled here; repeats and other keys get the
        // default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }

        // The page is sent the current callbackId as JSON wrapped in single quotes. Returning
        // false leaves the key event unconsumed.
        if (!pageStarted && jsCallback != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("id", callbackId);
            jsCallback.invokeCallback("'" + JsonParser.toJson(params) + "'");
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void onFinishClicked(View button) {
        KLog.i("JsSupportWebActivity", "finishActivityListener clicked");
        if (!goBackInWebView()) {
            finish();
        }
    }

    private boolean goBackInWebView() {
        KLog.i("JsSupportWebActivity", "onBackPressedHandler  mPageDefBackStyle:" + pageBackStyle);
        // Steps back only when the style is history, the current page is not the bundled error
        // page, and the WebView has history. Every other case returns false so the caller closes
        // the screen.
        if (pageBackStyle != null && webFragment != null) {
            if (!pageBackStyle.equals("history") ||
                    "file:///android_asset/web_error.html".equalsIgnoreCase(webFragment.getWebView().getUrl()) ||
                    !webFragment.getWebView().canGoBack()) {
                return false;
            }

            webFragment.getWebView().goBack();
            return true;
        }
        return false;
    }

    private void addSkipButton() {
        if (titleFragment != null) {
            RightBtnInfo skipBtnInfo = new RightBtnInfo();
            skipBtnInfo.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            skipBtnInfo.title = "跳过";
            titleFragment.setRightButton(skipBtnInfo, this::onSkipClicked);
        }
    }

    private void onSkipClicked(View button) {
        finish();
    }

    private void runDelayedSetup() {
        addSkipButton();
        hideTitleBar();
    }

    public void hideTitleBar() {
        // Compares thread ids to find the main thread; from any other thread the same work is
        // posted through runOnUiThread.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(this::hideTitleBarOnUi);
        } else {
            if (titleFragment != null) {
                titleFragment.setBackVisibility(View.GONE);
            }
        }
    }

    private void hideTitleBarOnUi() {
        if (titleFragment != null) {
            titleFragment.setBackVisibility(View.GONE);
        }
    }

    public void showTitleBar() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(this::showTitleBarOnUi);
        } else {
            // In the bind-phone flow the back button stays hidden, even when a new page starts.
            if (titleFragment != null && !fromBindPhone) {
                titleFragment.setBackVisibility(View.VISIBLE);
            }
        }
    }

    private void showTitleBarOnUi() {
        if (titleFragment != null && !fromBindPhone) {
            titleFragment.setBackVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard before the base pause work. A failure, such as having no focused
        // view, is caught and logged.
        hideInputMethod();
        super.onPause();
    }

    private void hideInputMethod() {
        try {
            KLog.i("JsSupportWebActivity", "hideInputMethod ");
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            KLog.i("JsSupportWebActivity", "hideInputMethod error!");
        }
    }

    /**
     * Lets the anonymous page listener pass this activity to FinishRunnable.
     */
    public Activity getActivity() {
        return this;
    }

    class EmptyHolder {

    }
}
