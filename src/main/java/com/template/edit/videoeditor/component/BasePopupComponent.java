package com.template.edit.videoeditor.component;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that pops up from the bottom of the screen over its activity.
 */
public class BasePopupComponent extends DialogFragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void hide() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /** Full width, at the bottom of the screen. */
    protected void setupWindow() {
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
