/*
 * A chain link that copies a picked video file, from the path returned by getValue, to the input's
 * path under the template's resource folder. The copy runs on the calling thread. On success it
 * forwards to the next link; on failure it reports a VideoEditException to the listener and stops.
 * The suffix "(1)", "(2)" or "(3)" on the message tells whether the file was not found, another
 * I/O error occurred, or some other exception was thrown.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.VideoFileUtil;
import com.template.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class InputVideoComponent extends ComponentChain {
    private Context context;
    private String inputResourcePath;

    public InputVideoComponent(Context context, String inputResourcePath) {
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    @Override
    void process(@NonNull BaseComponent content, ComponentListener listener) {
        copyVideo((VideoInputComponent) content, listener);
    }

    void copyVideo(@NonNull final VideoInputComponent componentContent, final ComponentListener listener) {
        final InputBean inputBean = componentContent.getInputBean();
        final String sourcePath = componentContent.getValue();

        // With no picked video, nothing is copied and the next link runs at once.
        if (sourcePath == null) {
            forward(componentContent, listener);
            return;
        }

        final File target = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath
                , inputBean.path));
        // The old file is deleted before copying, so a failed copy leaves no earlier content at
        // the target.
        FileUtil.deleteFile(target);

        try {
            VideoFileUtil.copyFile(new File(sourcePath), target);
            forward(componentContent, listener);
        } catch (FileNotFoundException e) {
            listener.onError(componentContent, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            listener.onError(componentContent, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            listener.onError(componentContent, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }
}
