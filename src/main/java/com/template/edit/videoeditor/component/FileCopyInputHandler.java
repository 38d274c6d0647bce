/*
 * Replaces an input's files with those of the option picked in a dropdown component, then calls
 * forward. For the selected option it first copies its ui-info file over the input's ui-info path,
 * then copies its main file over the input's main path. Both paths are resolved against the
 * resource base path given at construction. A failed ui-info copy is only logged; a failed main
 * copy is reported to the listener and ends the step without forwarding.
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
import java.io.IOException;

public class FileCopyInputHandler extends ComponentChain {
    private Context context;
    private String inputResourcePath;
    public FileCopyInputHandler(Context context, String resourceBasePath) {
        this.context = context.getApplicationContext();
        this.inputResourcePath = resourceBasePath;
    }

    @Override
    void process(@NonNull BaseComponent component, ComponentListener listener) {
        // The cast requires that only DropdownInputComponent instances reach this handler; any
        // other component type raises ClassCastException here.
        startProcessing((DropdownInputComponent) component, listener);
    }

    void startProcessing(@NonNull DropdownInputComponent component, ComponentListener listener) {
        InputBean inputBean = component.getInputBean();
        InputBean.Dropdown selectedOption = component.getSelectedOption();
        // Without a selection there is nothing to copy, so the step forwards directly.
        if (selectedOption == null) {
            forward(component, listener);
            return;
        }
        // copy ui info file
        try {
            File srcConfigFile = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, selectedOption.uiinfoPath));
            File dstConfigFile = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, inputBean.uiinfoPath));
            // The destination is deleted before copying, so an existing file there is gone even if
            // the copy that follows fails.
            FileUtil.deleteFile(dstConfigFile);
            VideoFileUtil.copyFile(srcConfigFile, dstConfigFile);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean copied = false;
        try {
            File srcFile = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, selectedOption.path));
            File dstFile = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, inputBean.path));
            FileUtil.deleteFile(dstFile);
            VideoFileUtil.copyFile(srcFile, dstFile);
            copied = true;
        } catch (IOException e) {
            e.printStackTrace();
            // The two messages tell an I/O failure apart from any other exception thrown while
            // resolving paths or copying.
            listener.onError(component, new VideoEditException(context.getString(R.string.video_exception_copy_fail1), e));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(component, new VideoEditException(context.getString(R.string.video_exception_copy_fail2), e));
        } finally {
            // Forwarding runs in finally, and only when the copy succeeded.
            if (copied) {
                forward(component, listener);
            }
        }
    }
}
