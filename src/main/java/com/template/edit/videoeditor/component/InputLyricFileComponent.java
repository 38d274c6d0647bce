/*
 * A chain link that writes the lyric component's current list back to its input path as JSON, then
 * forwards to the next link. A null input text skips the write.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.util.GsonUtil;
import com.template.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class InputLyricFileComponent extends ComponentChain {
    private Context context;
    private String inputResourcePath;

    @Override
    void process(@NonNull BaseComponent content, ComponentListener listener) {
        saveLyricJson((InputLyricComponent) content, listener);
    }

    public InputLyricFileComponent(Context context, String inputResourcePath) {
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    void saveLyricJson(@NonNull final InputLyricComponent componentContent, final ComponentListener listener) {
        final InputBean inputBean = componentContent.getInputBean();
        String inputText = componentContent.getInputText();
        String filePath = VideoEditOptions.getResAbsolutePath(inputResourcePath, inputBean.path);
        if (inputText == null) {
            MLog.w("VideoEditorAPI", "InputStringHandler 用户没输入内容");
            forward(componentContent, listener);
            return;
        }
        // Serializes the list held by the component, which may have been replaced by the editor
        // result, rather than the input text.
        String lyricJson = GsonUtil.toJson(componentContent.loadLyricList());
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(new File(filePath));
            try {
                // String.getBytes uses the platform default charset, which on Android is UTF-8.
                fileOutputStream.write(lyricJson.getBytes());
            } finally {
                fileOutputStream.close();
            }
        } catch (IOException e) {
            // A write failure is only logged; the chain still forwards, so later steps may see an
            // old or partial file.
            MLog.error("InputLyricStringHandler", "handleBySelf save json fail", e);
        }
        forward(componentContent, listener);
    }

}
