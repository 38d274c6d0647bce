/*
 * Prepares a user-picked image for a template. On a worker thread it can check for a face, then
 * scales the image to the template size and punches transparent areas with a mask image. It writes
 * the result to the template path, can write a portrait segmentation mask, and copies EXIF data
 * beside it. While the work runs, a timer reports progress up to 90; the finally block then counts
 * from the last value to 99 and forwards to the next handler on the main thread. The shared
 * progress field links the two timers, so startProgressTimer must run before
 * startRemainingProgress, and errors are posted to the main thread and stop the chain.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.IFaceService;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.orangefilter.PortraitSegmenter;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.ImageExifUtils;
import com.template.util.FileUtil;
import com.template.util.bitmap.BitmapUtils;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * 图片输入的过滤器，根据inputBean.mask标记的mask参数对原图进行mask处理，生成透明掩蔽区域，
 * 以及根据inputBean.venusSegment进行人像分割，输出蒙版图，统一放到inputBean.path指定的路径
 */
public class InputImageHandler extends ComponentChain {
    //输入资源模版资源路径
    private String inputResourcePath;
    private Context context;
    // 人脸检测不通过时是否直接重新选图（否则提示错误）
    private boolean reselectOnFaceFail;

    public InputImageHandler(Context context, String inputResourcePath) {
        // Keeps the application context, which lives for the whole process, because it is used
        // later from a worker thread.
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    @Override
    void process(@android.support.annotation.NonNull BaseComponent component, ComponentListener listener) {
        // The cast means this handler must only receive InputImageComponent instances; any other
        // component type throws ClassCastException here.
        handleImage((InputImageComponent) component, listener);
    }

    /**
     *
     * 1.若需要人像分割，使用{@link PortraitSegmenter}对图片进行人像的分割，并存储模版指定路径中
     */
    void handleImage(@android.support.annotation.NonNull InputImageComponent component, ComponentListener listener) {
        final InputBean inputBean = component.getInputBean();
        final Uri imageUri = component.getImageUri();
        // With no picked image there is nothing to write, so the component passes straight to the
        // next handler and no progress is reported.
        if (imageUri == null) {
            forward(component, listener);
            return;
        }
        // Started on the calling thread before the work is queued; the returned disposable is
        // handed to startRemainingProgress in the finally block, which stops it.
        io.reactivex.disposables.Disposable disposable = startProgressTimer(listener);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                FileOutputStream os = null;
                // Set on every error path so the finally block knows not to forward; it is copied
                // into forwardAfter because the lambda needs an effectively final value.
                boolean failed = false;
                try {
                    if (inputBean.needFace || inputBean.needFullFace) {
                        IFaceService faceService = tv.athena.core.axis.Axis.Companion.getService(IFaceService.class);
                        boolean imageFlag = true;
                        String message = "";
                        if (inputBean.needFace) {
                            IFaceService.FacePosture facePosture = faceService.hasFace(imageUri.getPath());
                            if (facePosture != IFaceService.FacePosture.RIGHT) {
                                message = context.getString(R.string.face_no_detect);
                                imageFlag = false;
                            }
                        }
                        // Both checks run independently; if both fail, the full-face message
                        // overwrites the face message, so that one is shown.
                        if (inputBean.needFullFace) {
                            if (faceService.faceIsHighQuality(imageUri.getPath()) != IFaceService.FacePosture.RIGHT) {
                                message = context.getString(R.string.face_no_full_range);
                                imageFlag = false;
                            }
                        }
                        if (!imageFlag) {
                            // The return below still runs the finally block, so progress completes;
                            // the component is forwarded only when no error was reported.
                            if (reselectOnFaceFail) {
                                // failed stays false on this path, so once progress completes the
                                // finally block still forwards the component after the picker is
                                // started.
                                component.startPicker();
                            } else {
                                failed = true;
                                String errorMessage = message;
                                // message is copied to an effectively final local so the lambda
                                // can capture it; the error is delivered on the main thread.
                                YYTaskExecutor.postToMainThread(() -> reportError(listener, component, errorMessage));
                            }
                            return;
                        }
                    }

                    String outputPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, inputBean.path);
                    File path = new File(outputPath);
                    // Any old file at the output path is removed before the stream is opened, so
                    // the output is written from scratch.
                    FileUtil.deleteFile(path);
                    os = new FileOutputStream(path);
                    in = context.getContentResolver().openInputStream(imageUri);
                    if (in != null) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // Scaling ignores aspect ratio and uses no filtering: a 1080x1920 photo
                        // with a 720x720 target is squeezed to 720x720.
                        if (bitmap.getWidth() != inputBean.width || bitmap.getHeight() != inputBean.height) {
                            //如果宽度或高度不一致,将其调整成设置的宽高进行替换
                            bitmap = Bitmap.createScaledBitmap(bitmap,inputBean.width,inputBean.height,false);
                        }
                        // 如果参数中指定了用于mask的图片路径，则进行mask处理
                        if (inputBean.mask != null && inputBean.mask.length() > 0) {
                            FileInputStream bmin = null;
                            // The mask path is joined to the resource path by plain concatenation,
                            // not through getResAbsolutePath; a missing or unreadable mask file
                            // skips masking with no error.
                            File f = new File(inputResourcePath + inputBean.mask);
                            if (f.exists() && f.canRead()) {
                                try {
                                    bmin = new FileInputStream(f);
                                    Bitmap m = BitmapFactory.decodeStream(bmin);
                                    bitmap = maskBitmap(bitmap, m);
                                } finally {
                                    // bmin is closed here even if decoding or masking throws; the
                                    // exception then reaches the outer catch and is reported.
                                    if (bmin != null)
                                        bmin.close();
                                }
                            }
                        }
                        //noinspection ConstantConditions
                        if (inputBean.pathExtension().equals(".png")) {
                            // PNG keeps the alpha channel produced by the mask, and the quality
                            // value 98 only affects JPEG; JPEG output does not store alpha.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 98, os);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 98, os);
                        }
                        // Segmentation reads back the image file just written at outputPath, so it
                        // must come after the compress call.
                        if (inputBean.venusSegment != null && inputBean.venusSegment.length() > 0) {
                            Bitmap b = PortraitSegmenter.getInstance(context).segmentFile(outputPath);
                            if (b == null) {
                                // When segmentation yields nothing, a 100x100 all-white image is
                                // written as the mask instead.
                                b = BitmapUtils.createBitmap(Color.WHITE, 100, 100);
                            }
                            FileOutputStream fos = null;
                            try {
                                String segOutputFullPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, inputBean.venusSegment);
                                fos = new FileOutputStream(segOutputFullPath);
                                b.compress(Bitmap.CompressFormat.PNG, 98, fos);
                            } catch (Exception e) {
                                MLog.error("InputImageHandler", "segment fail : " + e.getLocalizedMessage());
                            } finally {
                                FileUtil.safeClose(fos);
                            }
                        }

                        // EXIF data is read from the original file rather than the picked Uri;
                        // saveExif gets the output's directory and the output name plus ".exif".
                        // It is skipped if the original file no longer exists.
                        File originalFilePath = new File(component.getOriginalPath());
                        //保存原图的exif信息
                        if (originalFilePath.exists()) {
                            ImageExifUtils.ImageExif mExif = ImageExifUtils.getInstance().readExif(originalFilePath.getPath(), true);
                            if (mExif != null) ImageExifUtils.getInstance().saveExif(
                                    mExif, component.getInputBean().path, path.getParent(), path.getName() + ".exif");
                        }

                    } else {
                        //没有正常获取到图片
                        failed = true;
                        // openInputStream returned null, meaning the Uri gave no data; this is
                        // reported as a copy failure on the main thread.
                        YYTaskExecutor.postToMainThread(() -> {
                            reportCopyFailure(listener, component, imageUri);
                        });
                    }
                } catch (Exception e) {
                    // Any exception from face checks, decoding, masking or writing lands here and
                    // is reported on the main thread.
                    failed = true;
                    YYTaskExecutor.postToMainThread(() -> {
                        reportException(listener, component, e);
                    });
                    e.getLocalizedMessage();
                } finally {
                    // Both streams are closed before progress completes, so the output file is
                    // finished before the next handler runs.
                    FileUtil.safeClose(in);
                    FileUtil.safeClose(os);

                    // The forward happens only on completion of the remaining progress, so
                    // listeners see the count finish before the next step starts. After an
                    // error the chain stops there.
                    boolean forwardAfter = !failed;
                    // Only the completion callback matters here; the emitted values already reach
                    // the listener through doOnNext inside startRemainingProgress.
                    startRemainingProgress(disposable, listener).subscribe(aLong -> {
                        //忽略
                    }, throwable -> {
                        //忽略
                    }, () -> {
                        if (forwardAfter) {
                            // Completion already arrives on the main thread through observeOn;
                            // scheduleForward posts once more, so forward runs in a later
                            // main-thread turn.
                            scheduleForward(component, listener);
                        }
                    });
                }
            }

            private void reportError(ComponentListener listener, InputImageComponent component, String message) {
                // Uses the face-check message as the user-facing text, with an empty detail
                // string.
                listener.onError(component, new VideoEditException(message, ""));
            }

            private void reportCopyFailure(ComponentListener listener, InputImageComponent component, Uri imageUri) {
                listener.onError(component,
                        new VideoEditException(context.getString(R.string.video_ex_copy_image_failed), "Copy Image failed from " + imageUri + ", InputStream is null"));
            }

            private void reportException(ComponentListener listener, InputImageComponent component, Exception e2) {
                listener.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_image_fail), e2));
            }

            private void scheduleForward(InputImageComponent component, ComponentListener listener) {
                YYTaskExecutor.postToMainThread(() -> {
                    forward(component, listener);
                });
            }
        });
    }

    private io.reactivex.disposables.Disposable startProgressTimer(ComponentListener listener) {
       // Emits the tick index every 150 ms, capped at 90. The value 0 comes at 150 ms and 10 at
       // about 1.65 s; from 13.65 s on every tick stays 90, so the bar waits there until the work
       // ends.
       return io.reactivex.Observable.interval(150, TimeUnit.MILLISECONDS).map(aLong -> {
            if (aLong < 90) {
                return aLong;
            }
            return 90L;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Stored so startRemainingProgress can continue from the last value shown.
                    progress = aLong.intValue();
                    listener.onProgress(aLong.intValue());
                });
    }

    /**
     * Volatile because the timer writes it on the main thread and the finally block reads it on
     * the worker thread.
     */
    private volatile int progress = 0;
    private io.reactivex.Observable startRemainingProgress(io.reactivex.disposables.Disposable disposable, ComponentListener listener) {
        // 直接结束进度
        disposable.dispose();
        int start = progress;
        // intervalRange emits start, start+1 and so on up to 99, one every 10 ms with no initial
        // delay, then completes. From progress 40 it sends 60 values, 40 to 99, over about 0.6 s.
        return io.reactivex.Observable.intervalRange(start, 100-start, 0, 10, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> listener.onProgress(aLong.intValue()));
    }

    private Bitmap maskBitmap(Bitmap originBitmap, Bitmap maskBitmap) {
        // Returns null if either image is missing.
        if (originBitmap == null || maskBitmap == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The result is ARGB_8888 at the origin's size, so it can hold alpha even if the source
        // had none.
        Bitmap result = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(originBitmap, 0, 0, paint);
        // DST_OUT keeps the photo only where the mask is transparent: opaque mask pixels make the
        // result transparent, and partly opaque ones fade it in proportion to their alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The mask is drawn unscaled at the top-left corner, so a mask smaller than the photo
        // leaves the rest untouched.
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        return result;
    }
}
