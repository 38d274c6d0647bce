package com.template.edit.videoeditor.base.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

import com.gyf.barlibrary.ImmersionBar;
import com.template.edit.network.http.HttpMasterV2;
import com.template.util.loadingView.CommonLoadingView;
import com.template.util.widget.AppActionbar;

/**
 * Base of the app's screens. onCreate runs init() (false finishes the screen), lays out the
 * content of getLayoutId (under an AppActionbar when getDefaultWindowFlags has FLAG_ACTION_BAR),
 * applies the status bar through ImmersionBar (FLAG_IMMERSION_BAR), then calls initData2,
 * onAfterInit and initViews. Screens whose getLayoutId is 0 set their content themselves and
 * then call initActionBarAndStatusBar.
 */
public abstract class BaseActivityWrapper extends AppCompatActivity {

    /** The status bar is styled through ImmersionBar and configureImmersionBar. */
    public static final int FLAG_IMMERSION_BAR = 4;
    /** An AppActionbar sits above the content and is handed to configureActionBar. */
    public static final int FLAG_ACTION_BAR = 32;

    protected AppActionbar appActionbar;
    protected ImmersionBar mImmersionBar;

    private CommonLoadingView loadingView;
    /** Requests started for this screen; the ones still running are cancelled with it. */
    private final Set<Long> requestIds = new HashSet<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!init()) {
            finish();
            return;
        }
        int flags = getDefaultWindowFlags();
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            if ((flags & FLAG_ACTION_BAR) != 0) {
                LinearLayout root = new LinearLayout(this);
                root.setOrientation(LinearLayout.VERTICAL);
                appActionbar = new AppActionbar(this);
                root.addView(appActionbar, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                LayoutInflater.from(this).inflate(layoutId, root, true);
                root.getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
                setContentView(root);
            } else {
                setContentView(layoutId);
            }
            initActionBarAndStatusBar();
        }
        initData2(savedInstanceState);
        onAfterInit();
        initViews();
    }

    /**
     * Hands the action bar to configureActionBar and styles the status bar. onCreate calls it for
     * the content of getLayoutId; screens that set their content themselves call it afterwards.
     */
    protected void initActionBarAndStatusBar() {
        if (appActionbar != null) {
            configureActionBar(appActionbar);
        }
        if ((getDefaultWindowFlags() & FLAG_IMMERSION_BAR) != 0) {
            mImmersionBar = ImmersionBar.with(this).fitsSystemWindows(true);
            configureImmersionBar(mImmersionBar);
            mImmersionBar.init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Long requestId : requestIds) {
            HttpMasterV2.INSTANCE.cancel(requestId);
        }
        requestIds.clear();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Checked first in onCreate; a screen that cannot open returns false.
     */
    protected boolean init() {
        return true;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getDefaultWindowFlags() {
        return FLAG_IMMERSION_BAR | FLAG_ACTION_BAR;
    }

    protected void configureActionBar(AppActionbar appActionbar) {
    }

    protected void configureImmersionBar(ImmersionBar immersionBar) {
        immersionBar.statusBarColor("#FFFFFF").statusBarDarkFont(true);
    }

    protected void initData2(Bundle savedInstanceState) {
    }

    public void onAfterInit() {
    }

    public void initViews() {
    }

    public AppActionbar getAppActionbar() {
        return appActionbar;
    }

    public void setActionBarTitle(String title) {
        if (appActionbar != null) {
            appActionbar.setTitle(title);
        }
    }

    /** False once the screen is finishing or destroyed: late results are dropped then. */
    public boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    public void trackRequest(long requestId) {
        requestIds.add(requestId);
    }

    /**
     * Leaves the screen; subclasses add their exit animation.
     */
    protected void closeActivity() {
        finish();
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new CommonLoadingView(this);
            loadingView.attachToParent(this);
        }
        loadingView.show();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }
}
