/*
 * Turns the user's text into speech for a template. When the input declares a ttsPath and the text
 * is non-empty, TextToSpeechHelper synthesizes a WAV file, which is copied to that path before the
 * chain moves on. A cache check based on an MD5 of the text and TTS settings can skip synthesis
 * entirely. Forwarding happens from the synthesis callback, so the next handler starts only after
 * the copy finishes.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.Md5Util;
import com.template.edit.videoeditor.util.TextToSpeechHelper;
import com.template.edit.videoeditor.util.VideoFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class InputTTSHandler extends ComponentChain {
    //输入资源模版资源路径
    private String inputResourcePath;
    private Context context;

    public InputTTSHandler(Context context, String inputResourcePath) {
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    @Override
    void process(@android.support.annotation.NonNull BaseComponent component, ComponentListener listener) {
        // Shares InputStringComponent with the text handler; the cast fails for any other
        // component type.
        handleTts((InputStringComponent) component, listener);
    }


    void handleTts(@android.support.annotation.NonNull InputStringComponent component, final ComponentListener listener) {
        InputBean inputBean = component.getInputBean();
        String inputValue = component.getValue();

        // 如果用户没有输入内容，就跳过该组件
        if (inputValue == null) {
            Log.w("VideoEditorAPI", "InputTTSHandler 用户没输入内容");
            forward(component, listener);
            return;
        }

        // Skipping here forwards without touching the file at ttsPath.
        if (!needsTts(inputBean, inputValue)) {
            forward(component, listener);
            return;
        }

        // Resolved before the asynchronous call so the callback can copy to it.
        final String ttsAbsolutePath = VideoEditOptions.getResAbsolutePath(inputResourcePath, inputBean.ttsPath);
        TextToSpeechHelper.synthesizeWav(inputValue, new TextToSpeechHelper.TtsCallback() {
            @Override
            public void onSuccess(String ttsWavPath) {
                try {
                    //将合成的语音文件保存到资源包路径下
                    File src = new File(ttsWavPath);
                    File dst = new File(ttsAbsolutePath);
                    VideoFileUtil.copyFile(src, dst);
                    // forward sits inside the try, so an exception thrown by later handlers is
                    // caught below and reported as a TTS failure with the suffix (2).
                    forward(component, listener);
                } catch (IOException e) {
                    // The (1) and (2) suffixes tell a copy I/O error apart from any other failure.
                    listener.onError(component,
                            new VideoEditException(context.getString(R.string.video_ex_word_to_tts_fail) + "(1)", e));
                } catch (Exception e) {
                    listener.onError(component,
                            new VideoEditException(context.getString(R.string.video_ex_word_to_tts_fail) + "(2)", e));
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // The helper's own error text is shown as is, with an empty detail string.
                listener.onError(component, new VideoEditException(errMsg, ""));
            }
        });
    }

    private boolean needsTts(InputBean inputBean, String inputValue) {
        // 如果配置文件里面没配置 wav 输出文件，跳过
        // 如果用户输入为空，跳过
        if (TextUtils.isEmpty(inputBean.ttsPath)) {
            return false;
        }
        if (TextUtils.isEmpty(inputValue)) {
            return false;
        }

        // An existing file for this text and these settings means synthesis is skipped.
        if (isCached(inputBean, inputValue)) {
            return false;
        }
        return true;
    }

    private boolean isCached(InputBean inputBean, String inputValue) {
        String fileName = cacheFileName(inputBean, inputValue);
        // The cache file is looked up by its MD5 name under the resource path, not at ttsPath.
        File ttsAbsPath = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, fileName));
        return ttsAbsPath.exists();
    }

    private String cacheFileName(InputBean inputBean, String inputValue) {
        // Any change to the text, path, voice name, volume or speed gives a new key and so a new
        // file name. Volume and speed must be integers for %d, and the default locale decides how
        // their digits are written.
        String key = String.format(Locale.getDefault(), "content:%s, tts_path:%s,tts_name:%s,tts_volume:%d,tts_speed:%d", inputValue, inputBean.ttsPath, inputBean.ttsName, inputBean.ttsVolume, inputBean.ttsSpeed);
        return Md5Util.md5(key) + ".wav";
    }
}
