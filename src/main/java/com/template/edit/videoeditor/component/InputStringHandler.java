/*
 * Writes the user's text into a template JSON file. After optional word wrapping, each entry of
 * inputBean.keys tells JsonPathReplacer where in the parsed JSON to place the text, and the edited
 * JSON overwrites the same file. It runs synchronously on the calling thread and forwards to the
 * next handler on success or when there is nothing to do. On failure it reports an error and does
 * not forward.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.JsonPathReplacer;
import com.template.edit.videoeditor.util.VideoFileUtil;
import com.template.util.TextUtil;
import com.template.util.log.MLog;

import java.util.List;

/**
 * 文字输入的过滤器，根据用户输入的文本内容，替换json文件中的原有内容
 */

public class InputStringHandler extends ComponentChain {

    private String inputResourcePath;
    private Context context;

    public InputStringHandler(Context context, String inputResourcePath) {
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    @Override
    void process(@android.support.annotation.NonNull BaseComponent component, ComponentListener listener) {
        // The cast fails with ClassCastException for any component that is not an
        // InputStringComponent.
        handleText((InputStringComponent) component, listener);
    }

    /**
     * 根据inputBean.keys，把用户输入的文字替换到json文件中对应的位置
     */
    void handleText(@android.support.annotation.NonNull InputStringComponent component, ComponentListener listener) {
        InputBean inputBean = component.getInputBean();
        String inputValue = component.getValue();
        // outputFullPath 完整路径
        String outputFullPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, inputBean.path);

        // 如果用户没有输入内容，就跳过该组件
        if (inputValue == null) {
            MLog.w("VideoEditorAPI", "InputStringHandler 用户没输入内容");
            // Only null skips; an empty string is still processed and written into the JSON.
            forward(component, listener);
            return;
        }

        // Wrapping only applies to multiline inputs longer than the limit: with autoWraoLength 10,
        // a 25-character value is wrapped and a 10-character one is left as is.
        if (inputBean.multiline == 1 && inputBean.autoWraoLength > 0 && inputValue.length() > inputBean.autoWraoLength) {
            inputValue = TextUtil.Companion.autoWordWrap(inputValue,inputBean.autoWraoLength);
        }

        // With no keys the file is left untouched and the component is simply forwarded.
        if (inputBean.keys != null && inputBean.keys.size() > 0) {
            String json = VideoFileUtil.readText(outputFullPath);
            if (json == null) {
                listener.onError(component, new VideoEditException(String.format(context.getString(R.string.video_ex_read_file_error), outputFullPath), "InputStringHandler Can not read file." + outputFullPath));
                return;
            }

            try {
                // 替换占位符
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                // The keys list is round-tripped through Gson into a JsonArray, the form
                // applyReplacements takes.
                com.google.gson.JsonArray jsonObject = parser.parse(gson.toJson(inputBean.keys, List.class)).getAsJsonArray();
                // Reads and writes the same file, so the template JSON is edited in place.
                VideoFileUtil.writeText(outputFullPath, gson.toJson(JsonPathReplacer.applyReplacements(inputValue, parser.parse(json), jsonObject)));
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse, replace or write failure stops the chain here.
                listener.onError(component, new VideoEditException(context.getString(R.string.video_ex_replace_word_fail), e));
                return;
            }
        }
        forward(component, listener);
    }
}
