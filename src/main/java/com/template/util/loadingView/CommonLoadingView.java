/*
 * A full-screen frame holding a centred vertical stack that starts with a progress bar; subclasses
 * add more views to that stack. attachToParent places the frame over an activity's content frame.
 * show and hide only toggle visibility, so attaching must come first for show to have any visible
 * effect.
 */
package com.template.util.loadingView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Spinner laid over the whole content of an activity; it swallows touches while shown.
 */
public class CommonLoadingView extends FrameLayout {
    protected final LinearLayout content;

    public CommonLoadingView(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(context));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Being clickable makes the overlay consume touches while it is visible, so the views
        // under it receive none.
        setClickable(true);
        setVisibility(GONE);
    }

    /** Adds this view on top of the activity's content (once). */
    public void attachToParent(Activity activity) {
        // Skips a second attach, because a view that already has a parent cannot be added to
        // another one.
        if (activity == null || getParent() != null) {
            return;
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root != null) {
            root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Raises the overlay above any siblings added to the content frame after it was attached.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
