/*
 * Turns a media field's chosen file into the template's input video at bean.path under the input
 * resource path, then hands the component on with forward. process casts the component to
 * MediaInputComponent. An mp4 value is copied straight to the destination; any other value is
 * first converted by FfmpegHelper to a temporary mp4, which is then copied. Conversion callbacks
 * are posted to a main-looper Handler, and the shared converter is released and cleared when it
 * ends or fails, so the next image conversion creates a new one.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.FfmpegHelper;
import com.template.edit.videoeditor.util.VideoFileUtil;
import com.template.util.FileUtil;
import com.zalsaza.api.do_.new_;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * desc   :将所选视频或图片处理为模板的输入视频
 */
public class VideoSourceComponent extends ComponentChain {
    private String inputResourcePath;
    private Context context;
    private FfmpegHelper converter;
    /**
     * Main-looper handler, so the listener calls made from conversion callbacks run on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public VideoSourceComponent(Context context, String inputResourcePath) {
        // Only the application context is kept, and it is used for error strings.
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    @Override
    void process(@NonNull BaseComponent component, ComponentListener listener) {
        prepareSource((MediaInputComponent) component, listener);
    }

    void prepareSource(@NonNull MediaInputComponent mediaComponent, ComponentListener listener) {
        InputBean bean = mediaComponent.getInputBean();
        String filePath = mediaComponent.getValue();
        // A field with no value is passed on untouched, and any existing file at bean.path is left
        // in place.
        if (filePath == null) {
            forward(mediaComponent, listener);
            return;
        }
        File destFile = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, bean.path));
        // The old destination is deleted before either path runs, so a failed copy or conversion
        // leaves no earlier input behind.
        FileUtil.deleteFile(destFile);
        if (isMp4Path(filePath)) {
            copyVideo(mediaComponent, listener, bean, filePath, destFile);
        } else {
            convertImageToVideo(mediaComponent, listener, bean, filePath, destFile);
        }
    }

    private boolean isMp4Path(String path) {
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    private void convertImageToVideo(MediaInputComponent mediaComponent, ComponentListener listener, InputBean bean, String filePath, File destFile) {
        if (converter == null) {
            converter = new FfmpegHelper();
        }
        // The component's hashCode keeps temporary names apart between components, for example
        // temp_img_to_video_wtp_12345.mp4.
        String tmpVideoPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, "temp_img_to_video_wtp_" + mediaComponent.hashCode() + ".mp4");
        converter.setMediaListener(new new_() {
            @Override
            public void onError(int i, String message) {
                handler.post(() -> reportConvertError(listener, mediaComponent, i, message));
            }

            private void reportConvertError(ComponentListener listener, MediaInputComponent mediaComponent, int errorCode, String errorMsg) {
                // The message carries the error code plus the converter's last command, which is
                // read before release clears the converter.
                listener.onError(mediaComponent, new VideoEditException("handleImageType(" + errorCode + ")," + errorMsg, "failed to convert image to video:" + (converter != null ? converter.getLastCommand() : "")));
                if (converter != null) {
                    converter.release();
                    converter = null;
                }
            }

            @Override
            public void onExtraInfo(int i, String s) {
            }

            @Override
            public void onProgress(float percent) {
            }

            @Override
            public void onEnd() {
                // onEnd copies the temporary mp4, not the original image, to the destination.
                handler.post(() -> onConvertFinished(mediaComponent, listener, bean, tmpVideoPath, destFile));
            }

            private void onConvertFinished(MediaInputComponent mediaComponent, ComponentListener listener, InputBean bean, String filePath, File destFile) {
                if (converter != null) {
                    converter.release();
                    converter = null;
                }
                copyVideo(mediaComponent, listener, bean, filePath, destFile);
            }
        });
        // Size comes from the input's width and height and length from maxLength; the outcome
        // arrives through the listener set above.
        converter.imageToVideo(filePath, bean.width, bean.height, bean.maxLength, tmpVideoPath);
    }

    private void copyVideo(@NonNull MediaInputComponent mediaComponent, ComponentListener listener, InputBean bean, String srcPath, File destFile) {
        try {
            // On success, forward continues the chain; every failure goes to listener.onError
            // instead.
            VideoFileUtil.copyFile(new File(srcPath), destFile);
            forward(mediaComponent, listener);
        } catch (FileNotFoundException e) {
            listener.onError(mediaComponent, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            listener.onError(mediaComponent, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            listener.onError(mediaComponent, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }
}
