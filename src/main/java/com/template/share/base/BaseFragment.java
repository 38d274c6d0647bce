/*
 * Base fragment that inflates its layout once and reuses that view when the fragment's view is
 * recreated, running the setup hooks only on the first inflation. It subscribes itself to
 * SlyBridge in onCreate and unsubscribes in onDestroy. onResume, onPause, onHiddenChanged and
 * setUserVisibleHint all update one flag, visibleState, and dispatchVisibleState calls onVisible
 * or onInvisible only when that flag flips. The loading view is created on the first showLoading
 * and reused after that.
 */
package com.template.share.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.template.share.listener.LoadingListener;
import com.template.util.loadingView.CommonLoadingView;

import java.util.Collection;
import java.util.HashSet;

import tv.athena.core.module.SlyBridge;

public abstract class BaseFragment extends Fragment implements LoadingListener {
    /**
     * Copy of the visible hint kept by this class; getUserVisibleHint ORs it with the framework
     * value, and onPause resets it when the fragment is not visible.
     */
    boolean mUserVisibleHint = false;
    protected View contentView;

    protected Collection<Long> requestIds = new HashSet<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SlyBridge.Companion.subscribe(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Hooks run only on the first inflation, in the order restoreState, initView, initEvents,
        // loadData, so views exist before events are wired and data is loaded.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            restoreState(savedInstanceState);
            initView();
            initEvents();
            loadData();
        } else {
            // A kept view may still be attached to its previous container; detaching it lets the
            // framework add it again, since a view can have only one parent.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Long reqId : requestIds) {
        }
        SlyBridge.Companion.unsubscribe(this);
    }


    protected abstract int getLayoutId();

    public boolean isBackHandled() {
        return false;
    }

    private CommonLoadingView loadingView;

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new CommonLoadingView(getActivity());
            loadingView.attachToParent(getActivity());
        }
        loadingView.show();
    }

    public void showLoadingText(String text) {
        showLoading();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    public boolean isActive() {
        return isAdded();
    }

    /* Fragment View 相关 */
    protected void restoreState(Bundle savedInstanceState) {

    }

    protected void initView() {

    }

    protected void loadData() {

    }

    protected void initEvents() {

    }

    /**
     * Searches inside contentView, so it works only after onCreateView has inflated it; T is
     * inferred from the caller's assignment.
     */
    protected <T extends View> T findView(int id) {
        return contentView.findViewById(id);
    }

    protected boolean visibleState;

    @Override
    public void onResume() {
        super.onResume();
        // Reports visible only when not already visible, not hidden and the hint is true, so a
        // resumed but hidden fragment stays invisible.
        if (!visibleState && !isHidden() && getUserVisibleHint()) {
            dispatchVisibleState(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!visibleState) {
            mUserVisibleHint = false;
        }
        if (visibleState && !isHidden() && getUserVisibleHint()) {
            dispatchVisibleState(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Changes made while not resumed are ignored here; onResume checks isHidden when the
        // fragment comes back.
        if (isResumed()) {
            if (!hidden && !visibleState && getUserVisibleHint()) {
                dispatchVisibleState(true);
            } else if (hidden && visibleState) {
                dispatchVisibleState(false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mUserVisibleHint = getUserVisibleHint();
        // Before resume the hint is only stored; onResume later reads it through
        // getUserVisibleHint.
        if (isResumed()) {
            if (!visibleState && isVisibleToUser) {
                dispatchVisibleState(true);
            } else if (visibleState && !isVisibleToUser) {
                dispatchVisibleState(false);
            }

        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint() || mUserVisibleHint;
    }

    private void dispatchVisibleState(boolean state) {
        // The flag is set before the callback so onVisible and onInvisible see the new state.
        visibleState = state;
        if (state) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }
}
