package com.template.edit.videoeditor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.template.edit.network.http.HttpMasterV2;
import com.template.edit.videoeditor.dialog.VeLoadingDialog;
import com.template.util.ScreenUtils;
import com.template.util.log.MLog;

import java.util.Collection;
import java.util.HashSet;

import tv.athena.core.module.SlyBridge;

public class VEBaseFragment extends Fragment {

    /**
     * A set, so the same request id is only stored and cancelled once.
     */
    protected Collection<Long> pendingRequestIds = new HashSet<>();

    public void addPendingRequest(long requestId) {
        pendingRequestIds.add(requestId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every pending request is cancelled when the fragment is destroyed. Null ids are skipped.
        for (Long pendingRequestId : pendingRequestIds) {
            if (pendingRequestId != null) {
                HttpMasterV2.INSTANCE.cancel(pendingRequestId);
            }
        }
        SlyBridge.Companion.unsubscribe(this);
        if (pendingShowRunnable != null) {
            getHandler().removeCallbacks(pendingShowRunnable);
            pendingShowRunnable = null;
        }
    }

    // Loading Dialog Start
    private VeLoadingDialog loadingDialog;

    private Handler mHandler;

    Handler getHandler() {
        if (mHandler == null) {
            // Created lazily on the main looper, so posted work runs on the UI thread whichever
            // thread posts it.
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    void dismissLoadingDialog() {
        // A queued delayed show is removed first, so it cannot reopen the dialog after this
        // dismiss.
        if (pendingShowRunnable != null) {
            getHandler().removeCallbacks(pendingShowRunnable);
            pendingShowRunnable = null;
        }

        // The reference is dropped only when the dialog is showing or its show still waits in the
        // fragment manager (a run that ends at once). A created but unshown dialog is kept and
        // reused.
        if (loadingDialog != null && (loadingDialog.isShowing() || loadingDialog.getFragmentManager() != null)) {
            loadingDialog.hide();
            loadingDialog = null;
        }
    }

    void showLoadingDialog(VeLoadingDialog.DismissListener listener, View view) {
        Activity activity = getActivity();
        if (this.loadingDialog == null) {
            // Skipped while detached or finishing. A dialog that already exists is still shown.
            if (activity == null || activity.isFinishing()) {
                // Don't proceed if the Fragment is not attached to the Activity or the Activity is finishing
                return;
            }
            // Created once with a -50 dp offset and reused until a dismiss clears it. It cannot be
            // cancelled by back press or an outside touch.
            this.loadingDialog = VeLoadingDialog.Companion.newInstance(ScreenUtils.getInstance().dip2px(-50));
            this.loadingDialog.setCancelable(false);
        }

        // A show still waiting in the fragment manager counts too: the dialog has its manager from
        // then on, and adding it a second time would throw.
        if (!this.loadingDialog.isShowing() && this.loadingDialog.getFragmentManager() == null) {
            try {
                this.loadingDialog.show(getActivity(), "ve base fragemnt loading show");
                // The listener is set only when the dialog actually opens. A call while it is
                // already showing keeps the earlier listener.
                this.loadingDialog.setDismissListener(listener);
            } catch (Exception e) {
                MLog.debug("VEBaseFragment", e.toString());
            }
        }
    }

    void updateLoadingProgress(int progress) {
        Activity activity = getActivity();
        if ((activity == null) || (activity.isFinishing())) {
            return;
        }

        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            // For example, 42 shows as "42%". The value is not clamped.
            loadingDialog.setTitle(progress + "%");
        }
    }

    private Runnable pendingShowRunnable;

    void showLoadingDialogDelayed(int delay, VeLoadingDialog.DismissListener listener) {
        if (pendingShowRunnable == null) {
            // The runnable is built once and keeps the first listener until dismissLoadingDialog()
            // clears it.
            pendingShowRunnable = () -> showDelayedLoadingDialog(listener);
        }
        // Each call restarts the countdown, so repeated calls postpone the show. The delayed show
        // passes no view.
        getHandler().removeCallbacks(pendingShowRunnable);
        getHandler().postDelayed(pendingShowRunnable, delay);
    }

    private void showDelayedLoadingDialog(VeLoadingDialog.DismissListener listener) {
        this.showLoadingDialog(listener, null);
    }
}
