/*
 * Base class for edit-result screens: it registers new files with the media scanner, builds
 * timestamped names, and shares to Instagram through a watermark export service. shareToInstagram
 * fetches the service once, attaches exportListener, binds the service to the file and starts the
 * export. The listener shows a progress dialog on progress, and on success hands the exported
 * video to Instagram with the cached share text. The exporting flag is true from export start
 * until success, error or a cancel from the dialog; onDestroy detaches the listener.
 */
package com.template.share;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.template.share.base.BaseFragmentWrapper;
import com.template.share.listener.ItemListener;
import com.template.share.service.IVideoWatermarkService;
import com.template.share.stats.StatsReporter;
import com.template.util.BasicConfig;
import com.template.util.DimenConverter;
import com.template.util.RuntimeContext;
import com.template.util.log.MLog;
import com.template.util.share.ShareUtils;
import tv.athena.util.toast.ToastUtils;
import com.template.util.widget.dialog.ProgressLoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p> 素材编辑结果基类
 *
 */
public abstract class MaterialEditResultBaseFragment extends BaseFragmentWrapper implements ItemListener {

    boolean flag = false;

    /**
     * Subclasses put it at the start of saved file names; when it is empty they fall back to their
     * own default.
     */
    protected String fileNamePrefix = "";


    private ProgressLoadingDialog progressDialog = null;
    private boolean exporting;
    /**
     * Created on the first Instagram share. Every share binds it to that share's file with init.
     */
    private IVideoWatermarkService watermarkService;


    @Override
    public boolean isBackHandled() {
        return super.isBackHandled();
    }

    public boolean getExporting() {
        return exporting;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (watermarkService != null) {
            watermarkService.removeListener(exportListener);
            watermarkService = null;
        }
    }

    public void scanMediaFile(File photoFile) {
        try {
            // Any failure, such as a missing activity, is caught and only printed, so a scan never
            // stops the caller.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(photoFile)));
            // From KitKat on, a MediaScannerConnection scan also runs with the application
            // context; older versions get a media-mounted broadcast instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(RuntimeContext.getApplicationContext(),
                        new String[] { photoFile.getAbsolutePath() }, null, null);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.fromFile(photoFile)));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected void shareToInstagram(File filePath, String shareText) {
        if (watermarkService == null) {
            watermarkService = tv.athena.core.axis.Axis.Companion.getService(IVideoWatermarkService.class);
            watermarkService.addListener(exportListener);
        }
        // Every call runs init, so each export uses the file of its own share.
        watermarkService.init(null, filePath, 0);
        // The text is cached because the share happens later, in onSuccess, which reads it back
        // with getCacheShareContent.
        ShareUtils.cacheShareContent(shareText);
        exporting = true;
        watermarkService.exportInsMarkedVideo("");
        StatsReporter.INSTANCE.reportPromoShown();
    }

    protected String buildTimestamp() {
        // The pattern yyyyMMdd-HHmmss changes once per second and uses the device's default
        // locale.
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
    }

    private void showProgressDialog(int msgResId) {
        if (getActivity() == null || isDetached()) {
            return;
        }

        MLog.info("MaterialEditResultBase", "showProgressDialog");
        // The dialog is built once and reused; onDismiss nulls it so the next call builds a new
        // one.
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder()
                    .width((int) DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(),
                            170))//进度条的宽度
                    .height((int) DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(),
                            100))//进度条的高度
                    .text(getString(msgResId))//进度条上悬浮的文字
                    .indeterminate(true)// 无模式的进度条
                    .canceledOnTouchOutside(false)//点击弹框外部是否dissmiss
                    .cancelable(true)//是否可以取消
                    .build();

            progressDialog.setListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    progressDialog = null;
                }

                @Override
                public void onCancel() {
                    // Cancelling the dialog stops the export and clears exporting; onSuccess and
                    // onError are the other places that clear it.
                    watermarkService.cancel();
                    exporting = false;
                }
            });
        }

        if (msgResId > 0) {
            progressDialog.setProgressText(getString(msgResId));
        }

        // Repeated progress callbacks only update the text while the dialog is already shown.
        if (progressDialog.isAdded() && progressDialog.isVisible()) {
            return;
        } else {
            progressDialog.show(this, "SharingDialog");

        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    /**
     * 视频水印处理回调
     */
    private IVideoWatermarkService.ExportListener exportListener = new IVideoWatermarkService.ExportListener() {
        @Override
        public void onProgress(int progress) {
            // Each progress tick shows or refreshes the dialog; the percentage itself is not
            // displayed.
            showProgressDialog(R.string.str_loading);
        }

        @Override
        public void onSuccess(File videoFile) {
            exporting = false;
            hideProgressDialog();
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // This is a reference comparison: only the exact File object the service holds as its
            // marked video is shared, and any other object is skipped.
            if (watermarkService != null && watermarkService.getInsMarkedVideoFile() == videoFile) {
                ShareUtils.shareVideoToInstagram(activity, ShareUtils.getCacheShareContent(), videoFile.getAbsolutePath());
            }
        }

        @Override
        public void onError(Throwable t) {
            exporting = false;
            hideProgressDialog();
            ToastUtils.showToast(R.string.share_error);
        }
    };

    /**
     * Does nothing by default; subclasses handle their share buttons here.
     */
    public void onShareClick(View view) {

    }
}
