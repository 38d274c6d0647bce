package com.template.edit.videoeditor.component;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.list.R;
import com.template.util.share.DialogLinkManager;

/**
 * A fragment with the music pages' loading and status views: a loading view (id loading_progress)
 * and a status view (id status_container with status_img, status_novideo and status_tv) in its
 * own layout, and its dialogs.
 */
public class BaseLinkFragment extends BaseFragment {

    private DialogLinkManager dialogLinkManager;

    public void showLoading() {
        View v = getView() == null ? null : getView().findViewById(R.id.loading_progress);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public synchronized void hideLoading() {
        View v = getView() == null ? null : getView().findViewById(R.id.loading_progress);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /** Shows the status view of root with the image and text given (empty or failed lists). */
    public void showNoDataView(View root, @DrawableRes int drawable, String text) {
        if (root == null) {
            return;
        }
        View container = root.findViewById(R.id.status_container);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        ImageView image = root.findViewById(R.id.status_novideo);
        if (image != null) {
            image.setImageResource(drawable);
            image.setVisibility(View.VISIBLE);
        }
        TextView tv = root.findViewById(R.id.status_tv);
        if (tv != null) {
            tv.setText(text);
        }
        View retry = root.findViewById(R.id.status_img);
        if (retry != null) {
            retry.setOnClickListener(createReloadListener());
        }
    }

    public void hideStatusView() {
        View container = getView() == null ? null : getView().findViewById(R.id.status_container);
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public boolean checkNetwork() {
        return checkNetworkAvailable();
    }

    public DialogLinkManager getDialogLinkManager() {
        if (dialogLinkManager == null) {
            dialogLinkManager = new DialogLinkManager(getActivity());
        }
        return dialogLinkManager;
    }

    /** What the status view's retry does; none by default. */
    public View.OnClickListener createReloadListener() {
        return null;
    }
}
