/*
 * Base screen that places a web content fragment and a title fragment in one layout. onCreate
 * fixes the order: the subclass reads its arguments, loads web content, then sets up the title,
 * the web view and its data, so each step can use what the earlier ones set. Subclasses call
 * setupWebFragment and configureTitleBar from these hooks. Both methods reuse a fragment already
 * found under its tag, as after recreation. configureTitleBar also moves the content view either
 * below the title view or off that anchor for full screen.
 */
package com.template.edit.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.template.edit.R;
import com.template.edit.videoeditor.base.app.BaseActivityWrapper;
import com.template.edit.webview.feature.WebViewFlags;
import com.template.edit.webview.fragment.WebViewFragment;
import com.template.edit.webview.title.CommonTitleFragment;

public abstract class BaseWebActivity extends BaseActivityWrapper {

    protected WebViewFragment webFragment;
    protected CommonTitleFragment titleFragment;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_js_web_act);
        // Whatever the subclass reads here is what loadWebContent and the later hooks build on.
        readArguments(savedInstanceState);
        loadWebContent(savedInstanceState);
        initTitle();
        initWebView();
        initData();
    }

    /**
     * 装载WebView，同时初始化WebView的设置
     *
     * @param savedInstanceState
     * @param url                required，WebView 加载的webURL
     * @param flags              开关项，比如，WebViewFlags的全屏等
     */
    protected void setupWebFragment(@Nullable final Bundle savedInstanceState, String url, WebViewFlags flags) {
        // After recreation the fragment manager already holds a fragment under this tag, so that
        // one is reused.
        webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web_content");
        if (webFragment == null) {
            webFragment = WebViewFragment.newInstance(url, flags);
        }
        // Added only on a fresh start; with saved state the restored fragment is already in
        // R.id.web_content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.web_content, webFragment, "web_content")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 一些webview的设置，以及标题栏的设定
     *
     * @param fullScreen   required，是否是全屏，标题栏显示与否的总控开关
     *                     backClickListener，返回键的点击事件的处理Listener
     * @param titleColor   required，必须指颜色Color，而不是R.color
     * @param backDrawable required，小于等于0表示不设置图片，使用默认的，大于0表示自定义资源图片
     */
    protected void configureTitleBar(boolean fullScreen,
                                     boolean barBackVisible,
                                     View.OnClickListener backClickListener,
                                     String title, int titleColor,
                                     int backDrawable, boolean hideNav) {
        // The title text is applied after the title fragment has been found or created and
        // committed.
        configureTitleFragment(fullScreen, barBackVisible, backClickListener, titleColor, backDrawable, hideNav);
        if (titleFragment != null) {
            titleFragment.setTitleText(title);
        }
    }

    /**
     * 如果要显示标题栏，标题栏要显示多少，要填写对应的几个参数
     */
    private void configureTitleFragment(boolean fullScreen, boolean barBackVisible, View.OnClickListener backClickListener, int titleColor, int backDrawable, boolean hideNav) {
        adjustContentLayout(fullScreen);
        // Unlike the web fragment, the title fragment is replaced on every call, including after
        // recreation.
        titleFragment = (CommonTitleFragment) getSupportFragmentManager().findFragmentByTag("web_title");
        if (titleFragment == null) {
            titleFragment = CommonTitleFragment.newInstance(barBackVisible, hideNav);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_title, titleFragment, "web_title")
                .commitAllowingStateLoss();
        // Full screen hides the title; hideNav also hides the title fragment's root.
        titleFragment.setTitleVisible(!fullScreen);
        titleFragment.setBackClickListener(backClickListener);
        //如果存在标题栏，根据实际情况，设置标题栏的颜色以及返回键的展示样式
        titleFragment.setTitleTextColor(titleColor);
        if (hideNav) {
            titleFragment.hideRoot();
        }
        // Values of zero or less, such as the -1 that JsSupportWebActivity passes, keep the
        // default back icon.
        if (backDrawable > 0) {
            titleFragment.setBackIcon(backDrawable);
        }
    }

    private void adjustContentLayout(boolean fullScreen) {
        View webContentView = findViewById(R.id.web_content);
        View webTitleView = findViewById(R.id.web_title);
        // If either view is missing from the layout, the layout params stay as they are.
        if (webContentView == null || webTitleView == null) {
            return;
        }
        ViewGroup.LayoutParams param = webContentView.getLayoutParams();
        if (param != null && param instanceof RelativeLayout.LayoutParams) {
            // In full screen the BELOW rule points at -1 instead of R.id.web_title, so the content
            // is no longer anchored under the title view.
            if (fullScreen) {
                ((RelativeLayout.LayoutParams) param).addRule(RelativeLayout.BELOW, -1);
            } else {
                ((RelativeLayout.LayoutParams) param).addRule(RelativeLayout.BELOW, R.id.web_title);
            }
        }
    }

    protected abstract void initTitle();

    protected abstract void initWebView();

    protected abstract void initData();

    /**
     * Runs first in onCreate; savedInstanceState is null on a fresh start and non-null after
     * recreation.
     */
    protected abstract void readArguments(@Nullable final Bundle savedInstanceState);

    protected abstract void loadWebContent(@Nullable final Bundle savedInstanceState);
}
