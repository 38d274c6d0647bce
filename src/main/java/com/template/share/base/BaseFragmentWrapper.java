/*
 * Replaces the base loading view with a BiuLoadingView whose text is set only when the view is
 * first created, so a later showLoadingText call with other text still shows the first text.
 * showLoading passes null text, and hideLoading hides the view only while it is visible.
 */
package com.template.share.base;

import android.view.View;

import com.template.util.loadingView.BiuLoadingView;

public abstract class BaseFragmentWrapper extends BaseFragment {

    private BiuLoadingView loadingView5;

    @Override
    public void showLoadingText(String text) {
        if (loadingView5 == null) {
            loadingView5 = new BiuLoadingView(getContext());
            loadingView5.setLoadingText(text);
            loadingView5.attachToParent(getActivity());
        }
        loadingView5.show();
    }

    @Override
    public void showLoading() {
        showLoadingText(null);
    }

    @Override
    public void hideLoading() {
        if (loadingView5 != null && loadingView5.getVisibility() == View.VISIBLE)
            loadingView5.hide();
    }

}
