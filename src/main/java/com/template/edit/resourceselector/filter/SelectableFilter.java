package com.template.edit.resourceselector.filter;

import android.content.ContentResolver;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.resourceselector.loader.LocalResource;

import java.io.Serializable;
import java.util.Locale;

/**
 * Decides which listed resources may be picked. A resource that may not is shown under a mask
 * with the reason, and tapping it shows the reason.
 */
public abstract class SelectableFilter implements Serializable {

    /**
     * The reason why resource can't be picked as the index-th pick (0-based; -1 when not picking),
     * or null when it can.
     */
    @Nullable
    public abstract String reason(Context context, LocalResource resource, int index);

    public void display(TextView maskView, ImageView loadingView, LocalResource resource, int position) {
        // The camera tile is a drawable, not a file: never masked.
        String reason = resource.path == null || resource.path.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)
                ? null : reason(maskView.getContext(), resource, -1);
        maskView.setVisibility(reason == null ? View.GONE : View.VISIBLE);
        maskView.setText(reason);
        loadingView.setVisibility(View.GONE);
    }

    /** Lower-case file extension of path, "" when none. */
    static String extension(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }
}
