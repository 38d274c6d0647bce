package com.template.edit.videoeditor.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.template.util.NetworkUtils;

import tv.athena.core.module.SlyBridge;
import tv.athena.util.toast.ToastUtils;

/**
 * Base of the app's plain fragments (the home tabs and grids, the music pages): a support
 * Fragment whose subclasses make their own views in onCreateView. A fragment with message
 * handlers (@RuntimeMethod) receives its messages from onCreate to onDestroy.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SlyBridge.Companion.subscribe(this);
    }

    @Override
    public void onDestroy() {
        SlyBridge.Companion.unsubscribe(this);
        super.onDestroy();
    }

    /** True when a network is up; otherwise tells the user so. */
    public boolean checkNetworkAvailable() {
        boolean available = getContext() != null && NetworkUtils.isNetworkAvailable(getContext());
        if (!available) {
            ToastUtils.showToast(com.template.list.R.string.str_network_not_capable);
        }
        return available;
    }

    /** The fragment's view; throws when it has none (before onCreateView or after onDestroyView). */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    public void showToast(String message) {
        ToastUtils.showToast(message);
    }
}
