package com.template.edit.videoeditor.report;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.template.util.toast.SafetyToastUtil;

/**
 * This fallback still shows real toasts. One shared Toast serves text, error and success alike, so
 * all three look the same.
 */
public class NullToastSrv extends IVEToastSrv {

    private Toast toast;

    /**
     * Created once from the application context, so the cached Toast does not keep an Activity
     * alive.
     */
    private void initToast(Context context) {
        if (toast == null) {
            toast = SafetyToastUtil.wrap(Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG));
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void text(Context context, String s) {
        initToast(context);
        // Reusing the one Toast means a new message replaces the previous text instead of building
        // a second toast.
        toast.setText(s);
        toast.show();
    }

    @Override
    public void text(Context context, int resId) {
        initToast(context);
        toast.setText(resId);
        toast.show();
    }

    @Override
    public void error(Context context, String s) {
        initToast(context);
        toast.setText(s);
        toast.show();
    }

    @Override
    public void error(Context context, int resId) {
        initToast(context);
        toast.setText(resId);
        toast.show();
    }

    @Override
    public void success(Context context, String s) {
        initToast(context);
        toast.setText(s);
        toast.show();
    }

    @Override
    public void success(Context context, int resId) {
        initToast(context);
        toast.setText(resId);
        toast.show();
    }
}
