/*
 * Copies an image picked by the user, from its content Uri into the template's resource folder, as
 * one link of a ComponentChain. The image is re-encoded as PNG or JPEG, and it can also get a
 * grayscale mask built from its alpha channel and an EXIF sidecar file. copyImage does the file
 * work on a YYTaskExecutor background thread. Meanwhile startProgressTimer sends simulated
 * progress to the listener on the main thread. When the work ends, buildRemainingProgress stops
 * that timer and plays the rest up to 99, then the chain forwards unless an error was posted. The
 * progress field is shared: the timer writes it and the finishing step reads it.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.ImageExifUtils;
import com.template.util.FileUtil;
import com.template.util.bitmap.BitmapUtils;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class InputImageComponent2 extends ComponentChain {
    private Context context;
    private String inputResourcePath;

    @Override
    void process(@NonNull BaseComponent content, ComponentListener listener) {
        copyImage((ImageInputComponent) content, listener);
    }

    public InputImageComponent2(Context context, String inputResourcePath) {
        // Keeps only the application context, so the chain does not hold an Activity alive while
        // background work runs.
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    void copyImage(@NonNull final ImageInputComponent componentContent, final ComponentListener listener) {
        final InputBean inputBean = componentContent.getInputBean();
        final Uri imageUri = componentContent.getImageUri();

        // With no picked image, nothing is copied and no progress is shown; the next link runs at
        // once.
        if (imageUri == null) {
            forward(componentContent, listener);
            return;
        }

        final Disposable progressDis = startProgressTimer(listener);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                FileOutputStream out = null;
                boolean failed = false;
                try {
                    String localPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, inputBean.path);
                    File target = new File(localPath);
                    // Any existing file at the target path is removed before a new one is written.
                    FileUtil.deleteFile(target);//删除现有路径
                    out = new FileOutputStream(target);
                    in = context.getContentResolver().openInputStream(imageUri);
                    if (in != null) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // Only an exact ".png" extension gives PNG output; every other extension,
                        // including ".PNG", is written as JPEG at quality 98.
                        if (inputBean.pathExtension().equals(".png")) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 98, out);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 98, out);
                        }
                        //空字符串不生成黑白抠图
                        if (inputBean.venusSegment != null && inputBean.venusSegment.length() > 0) {
                            //截取阿尔法通道灰度图
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // Builds an opaque mask where each pixel's gray level equals the
                            // source alpha: alpha 128 becomes (255, 128, 128, 128), and fully
                            // transparent becomes black.
                            Bitmap grayTempBmp = BitmapUtils.createBitmap(Color.BLACK, width, height);
                            int[] pix = new int[width * height];
                            bitmap.getPixels(pix, 0, width, 0, 0, width, height);
                            for (int i = 0; i < width * height; i++) {
                                int alpha = Color.alpha(pix[i]);
                                //生成灰度图
                                grayTempBmp.setPixel(i % width, i / width, Color.argb(255, alpha, alpha, alpha));
                            }
                            FileOutputStream fos = null;
                            try {
                                String path = VideoEditOptions.getResAbsolutePath(inputResourcePath, inputBean.venusSegment);
                                fos = new FileOutputStream(path);
                                grayTempBmp.compress(Bitmap.CompressFormat.PNG, 98, fos);
                            } catch (Exception e) {
                                // A mask failure is only logged; the main image copy still counts
                                // as a success and the chain forwards.
                                MLog.error("InputImageHandler", "segment fail : " + e.getLocalizedMessage());
                            } finally {
                                FileUtil.safeClose(fos);
                            }
                        }
                        //保存rotate
                        File sourceImage = new File(componentContent.getSourcePath());
                        // A decoded Bitmap carries no EXIF data, so the source file's EXIF is
                        // stored next to the copy, for example "a.jpg.exif" beside "a.jpg".
                        if (sourceImage.exists()) {
                            ImageExifUtils.ImageExif imageExif = ImageExifUtils.getInstance().readExif(sourceImage.getPath(), true);
                            if (imageExif != null) {
                                ImageExifUtils.getInstance().saveExif(imageExif,
                                        componentContent.getInputBean().path,
                                        target.getParent(), target.getName() + ".exif");
                            }
                        }


                    } else {
                        // The finally block below forwards only when no error was reported.
                        failed = true;
                        // The error is posted to the main thread, and failed stops the finally
                        // block from also forwarding.
                        YYTaskExecutor.postToMainThread(() -> listener.onError(componentContent,
                                new VideoEditException(context.getString(R.string.video_ex_copy_image_failed), "Copy Image failed from " + imageUri + ", InputStream is null")));
                    }
                } catch (Exception e) {
                    final Exception fe = e;
                    failed = true;
                    YYTaskExecutor.postToMainThread(() -> listener.onError(componentContent,
                            new VideoEditException(context.getString(R.string.video_ex_copy_image_fail), fe)));
                } finally {
                    FileUtil.safeClose(in);
                    FileUtil.safeClose(out);
                    // Runs on every path, success or failure. It stops the timer, plays the
                    // remaining progress, then forwards on the main thread unless an error was
                    // reported.
                    boolean forwardAfter = !failed;
                    // Runs even after an error, so progress still reaches 99 before the error path
                    // ends.
                    Observable<Long> progressUpdate = buildRemainingProgress(progressDis, listener);
                    // Only completion matters here, because the doOnNext in buildRemainingProgress
                    // already reports each value.
                    progressUpdate.subscribe(aLong -> {
                    }, throwable -> {
                    }, () -> {
                        if (forwardAfter) {
                            YYTaskExecutor.postToMainThread(() -> forward(componentContent, listener));
                        }
                    });
                }
            }
        });
    }

    // Simulated progress while copying, capped at 90
    private Disposable startProgressTimer(ComponentListener listener) {
        // Emits 0, 1, 2, ... every 150 ms; the value reaches 90 after about 13.65 s and then stays
        // there.
        return Observable.interval(150, TimeUnit.MILLISECONDS)
                .map(aLong -> aLong < 90 ? aLong : 90)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Stores the last reported value, so buildRemainingProgress can continue from
                    // it.
                    progress = aLong.intValue();
                    listener.onProgress(aLong.intValue());
                });
    }

    private Observable<Long> buildRemainingProgress(Disposable progressDis, ComponentListener listener) {
        // Disposing first keeps the timer from reporting values while the final sequence runs.
        progressDis.dispose();
        int step = 100 - progress;
        // Emits progress up to 99, one value every 10 ms: for progress 40, step is 60, giving
        // 40..99. If the timer never ticked, it gives 0..99.
        return Observable.intervalRange(progress, step, 0, 10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> listener.onProgress(aLong.intValue()));
    }

    /**
     * Written on the main thread by the timer and read on the background thread in copyImage's
     * finally block.
     */
    private int progress = 0;
}
