/*
 * Turns text into a WAV file with Android's TextToSpeech and reports the file path or an error
 * message through a TtsCallback. One engine, its readiness flag and the latest callback are shared
 * statically across calls. synthesizeWav emits the readiness from initTts, which creates the
 * engine on first use and waits for its init result. On an io thread it then writes the text to a
 * new temp file.
 */
package com.template.edit.videoeditor.util;

import android.annotation.SuppressLint;
import android.speech.tts.TextToSpeech;

import com.template.util.BasicConfig;
import com.template.util.StringUtil;
import com.template.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class TextToSpeechHelper {
    private static TextToSpeech tts;
    /**
     * Starts true and becomes false only when the engine accepts neither the language nor the
     * language and country of the default locale; nothing here sets it back.
     */
    private static boolean ready = true;
    private static TtsCallback callback;

    /**
     * 将文字合成为wav文件, 结果通过回调返回
     *
     * @param utteranceId 文字
     * @param callback    回调
     */
    @SuppressLint("CheckResult")
    public static void synthesizeWav(String utteranceId, final TtsCallback callback) {
        // Empty text returns without touching the callback, so the caller gets no result at all.
        if (StringUtil.isEmpty(utteranceId)) {
            MLog.error("OrangeFilterUtil", "wavWithText fail msg: input txt empty");
            return;
        }
        // The callback is stored statically, so a later call replaces it and the results of any
        // still pending call also go to the newest callback.
        TextToSpeechHelper.callback = callback;
        Observable.create((ObservableEmitter<Boolean> emitter) -> initTts(emitter))
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        handleReady(success);
                    }

                    public void handleReady(Boolean success) {
                        if (!success) {
                            if (TextToSpeechHelper.callback != null) {
                                TextToSpeechHelper.callback.onFailure(String.format("wavWithText fail msg: language: %s not support", Locale.getDefault().getLanguage()));
                            }
                            return;
                        }
                        // path must be absolute path
                        try {
                            // The timestamp prefix meets createTempFile's three-character minimum,
                            // and the file lands in the default temp directory, giving the
                            // absolute path the engine needs.
                            File tmpFile = File.createTempFile("" + System.currentTimeMillis(), ".wav");
                            HashMap<String, String> myHashRender = new HashMap();
                            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
                            // The text also serves as its own utterance ID. SUCCESS means the
                            // engine queued the request, so onSuccess can arrive before the file
                            // is fully written.
                            int result = tts.synthesizeToFile(utteranceId,
                                    myHashRender, tmpFile.getAbsolutePath());
                            if (result == TextToSpeech.SUCCESS) {
                                if (TextToSpeechHelper.callback != null) {
                                    TextToSpeechHelper.callback.onSuccess(tmpFile.getAbsolutePath());
                                }
                            } else {
                                if (TextToSpeechHelper.callback != null) {
                                    TextToSpeechHelper.callback.onFailure("synthesizeToFile fail : " + result);
                                }
                            }
                        } catch (IOException exception) {
                            MLog.error("OrangeFilterUtil", "wavWithText fail msg: ", exception, new Object[0]);
                            if (TextToSpeechHelper.callback != null) {
                                TextToSpeechHelper.callback.onFailure("wavWithText fail msg: " + exception.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Errors from the Observable, such as an exception thrown in initTts, end here
                    // and reach no callback.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    private static void initTts(ObservableEmitter<Boolean> emitter) throws Exception {
        if (tts == null) {
            // On first use the emitter receives ready only when the engine calls onInit; later
            // calls emit the stored value at once.
            tts = new TextToSpeech(BasicConfig.getInstance().getAppContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(Locale.getDefault());
                        if (result != TextToSpeech.LANG_AVAILABLE &&
                                result != TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                            ready = false;
                        }
                    }
                    emitter.onNext(ready);
                }
            });
        } else {
            emitter.onNext(ready);
        }
    }

    public interface TtsCallback {
        void onSuccess(String wavFilePath);

        void onFailure(String msg);
    }
}
