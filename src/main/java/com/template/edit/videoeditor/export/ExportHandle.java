/*
 * Exports a video by running the SDK export task on an io thread. The worker thread blocks on the
 * ExportVideoDisposable's latch, and the outcome is delivered on the main thread. startExport
 * cancels any running export, builds the task with the preview filters, an optional watermark and
 * a bitrate, and waits for the listener to count down the latch. The path, or the error, then goes
 * to the callback through the disposable, and finish releases the task. Only the newest export is
 * held in exporting.
 */
package com.template.edit.videoeditor.export;

import android.content.Context;
import android.text.TextUtils;

import com.template.edit.videoeditor.bean.VideoEditBean;
import com.template.edit.videoeditor.bean.VideoExportBean;
import com.template.util.log.MLog;
import com.zalsaza.api.media.VideoExportTask;
import com.zalsaza.gpuimagefilter.decoded.GpuFilter;
import com.zalsaza.gpuimagefilter.decoded.GpuFilterEditor;
import com.zalsaza.gpuimagefilter.decoded.int_;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs one export at a time: the preview's filters (and the watermark when asked) go to the SDK
 * exporter, which writes the source video to bean.dstPath. The result path reaches ExportCallback.onSuccess on the main thread.
 */
public class ExportHandle {
    private static final String TAG = "ExportHandle";

    public interface BeforeExportListener {
        void onExportBeanReady(VideoExportBean videoExportBean);
    }

    private final Context context;
    /**
     * The export that is running. It is cleared by unSubscribe, or by finish when that same export
     * ends.
     */
    private ExportVideoDisposable exporting;

    public ExportHandle(Context context) {
        this.context = context;
    }

    public boolean isExporting() {
        // An export counts as running only while its latch has not been counted down.
        return exporting != null && exporting.getLatch().getCount() > 0;
    }

    public void unSubscribe() {
        if (exporting != null) {
            exporting.dispose();
            exporting = null;
        }
    }

    public void startExport(GpuFilter gpuFilter, VideoExportBean bean, ExportCallback callback,
                            BeforeExportListener beforeExportListener) {
        // Cancels and forgets any previous export before starting the new one.
        unSubscribe();
        if (beforeExportListener != null) {
            // The listener may change the bean before it is logged and exported.
            beforeExportListener.onExportBeanReady(bean);
        }
        MLog.info(TAG, "startExport %s", bean.toString());
        ExportVideoDisposable disposable = new ExportVideoDisposable(callback);
        exporting = disposable;
        // The blocking export call runs on an io thread, while the callbacks and finish run on the
        // main thread.
        Observable.fromCallable(() -> export(gpuFilter, bean, disposable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Rx subscription becomes the delegate, so disposing the export handle
                        // also cancels the Rx chain.
                        disposable.setDelegateDisposable(d);
                        disposable.onSubscribe(disposable);
                    }

                    @Override
                    public void onNext(String path) {
                        disposable.onSuccess(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.onFailure(e);
                        // After a failure, onComplete is not called, so the export is finished
                        // here as well.
                        finish(disposable);
                    }

                    @Override
                    public void onComplete() {
                        finish(disposable);
                    }
                });
    }

    private void finish(ExportVideoDisposable disposable) {
        // An older export that ends after a newer one has started does not clear the newer one.
        if (exporting == disposable) {
            exporting = null;
        }
        // The export task is released on every ending, including failure.
        disposable.releasePlayer();
    }

    private String export(GpuFilter gpuFilter, VideoExportBean bean, ExportVideoDisposable disposable) throws Exception {
        VideoEditBean edit = bean.videoEditBean;
        // The source must be an existing file. Otherwise the export fails with the missing path.
        if (edit == null || TextUtils.isEmpty(edit.mSrcVideoPath) || !new File(edit.mSrcVideoPath).isFile()) {
            throw new Exception("source video missing: " + (edit == null ? null : edit.mSrcVideoPath));
        }
        File dst = new File(bean.dstPath);
        if (dst.getParentFile() != null) {
            // Creates the output folder if needed. A path with no parent folder is used as it is.
            dst.getParentFile().mkdirs();
        }
        VideoExportTask task = new VideoExportTask(context, edit.mSrcVideoPath, bean.dstPath, null);
        GpuFilterEditor session = task.getFilterSession();
        if (gpuFilter != null) {
            // Filters are added in the preview's order, each with its own parameters.
            for (int_.Filter filter : gpuFilter.getFilters()) {
                int id = session.addFilter(filter.type, filter.extra);
                session.applyFilter(id, filter.params);
            }
        }
        // Only the value 1 adds the watermark, and the watermark covers the whole video duration.
        if (bean.mWatermark == 1) {
            WatermarkManager.getInstance().addOfficialWatermark(session, context, "", bean.videoDuration);
        }
        if (bean.getVideoBitrate() > 0) {
            // The bitrate is passed in millions, so 4,000,000 becomes 4.0. A bitrate of zero or
            // less keeps the task's default.
            task.setBitrate(bean.getVideoBitrate() / 1000000f);
        }
        // The disposable receives the task's media events and is where the task is later released.
        task.setMediaListener(disposable);
        disposable.setPlayer(task);
        task.export();
        // Blocks this io thread until the export ends or is cancelled and the disposable counts
        // down its latch.
        disposable.getLatch().await();
        if (!disposable.isSuccess()) {
            Exception error = disposable.getError();
            // With no recorded error, an unsuccessful ending is reported as a cancellation.
            throw error != null ? error : new Exception("export cancelled");
        }
        return bean.dstPath;
    }
}
