package com.template.edit.videoeditor.base.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.template.util.loadingView.CommonLoadingView;

/**
 * Base of the editor-side fragments. The layout of getLayoutId is inflated once into rootView and
 * kept; on that first inflation the hooks run in this order: initData(savedInstanceState),
 * initView() (look up views), onAfterInit() (wire listeners and clients), initViews() (fill the
 * views, start loading).
 */
public abstract class BaseFragmentWrapper extends Fragment {

    protected View rootView;

    private CommonLoadingView loadingView;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initData(savedInstanceState);
            initView();
            onAfterInit();
            initViews();
        } else if (rootView.getParent() instanceof ViewGroup) {
            // A kept view still sits in its old container; it must leave it before it is attached again.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initView() {
    }

    protected void onAfterInit() {
    }

    protected void initViews() {
    }

    /** True while the fragment is added to a screen that is not finishing. */
    public boolean isActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            onUserVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            onUserVisibilityChanged(!hidden);
        }
    }

    /**
     * Called when the page becomes visible to the user or stops being so.
     */
    public void onUserVisibilityChanged(boolean visible) {
    }

    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        if (loadingView == null) {
            loadingView = new CommonLoadingView(getActivity());
            loadingView.attachToParent(getActivity());
        }
        loadingView.show();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }
}
