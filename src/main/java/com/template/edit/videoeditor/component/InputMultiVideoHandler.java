/*
 * Turns each input picked for a multi-input template component into a video clip in the template's
 * resource folder, then records the clip rects and transitions in uiinfo.conf and passes the
 * component on through the chain. process casts the component to MultiImageInputComponent2, and
 * transcodeInputs runs the per-slot work on a YYTaskExecutor worker. Each processVideo call blocks
 * on a CountDownLatch until its transcode, scale, image conversion or crop has finished, so the
 * slots are handled one after another. The shared transitionBean gets one video entry and one clip
 * rect for each processed slot and is cleared at the start of each run. finishVideos then adds the
 * transitions and writes the JSON. Failures are reported through the listener's onError and set
 * hasError.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.bean.VideoTransitionBean;
import com.template.edit.videoeditor.bean.VideoUIInfoConfig;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.util.FfmpegHelper;
import com.template.edit.videoeditor.util.MediaTranscodeHelper;
import com.template.edit.videoeditor.util.VideoFileUtil;
import com.template.edit.videoeditor.util.VideoSize;
import com.template.edit.videoeditor.util.VideoUtils;
import com.template.util.FileUtil;
import com.template.util.StringUtil;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.do_.byte_;
import com.zalsaza.api.do_.char_;
import com.zalsaza.api.do_.else_;
import com.zalsaza.api.do_.new_;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputMultiVideoHandler extends ComponentChain {

    private Context context;
    /**
     * Bound to the main looper, so runnables posted here (listener errors, the copy after image
     * conversion, forwarding) run on the main thread, not the worker.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String inputResourcePath;
    private VideoTransitionBean transitionBean = new VideoTransitionBean();
    /**
     * Reset at the start of each run that has resources, and set by any failing step; the shown
     * code only writes it.
     */
    private boolean hasError = false;

    public InputMultiVideoHandler(Context context, String inputResourcePath) {
        // Keeps the application context rather than the one passed in; it is used for
        // error-message strings and for the image-to-video converter.
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    @Override
    void process(@NonNull BaseComponent component, ComponentListener listener) {
        // The cast throws ClassCastException if the chain hands this handler any other component
        // type.
        MultiImageInputComponent2 inputComponent = (MultiImageInputComponent2) component;
        transcodeInputs(inputComponent, listener);
    }


    void transcodeInputs(@NonNull MultiImageInputComponent2 component, ComponentListener listener) {
        final InputBean inputBean = component.getInputBean();
        final List<UriResource> resources = component.getResourceList();
        // Cleared before the null check, so a run without resources forwards with an empty bean
        // rather than the previous run's clips.
        transitionBean.clear();
        if (resources == null) {
            forward(component, listener);
            return;
        }

        hasError = false;
        long performanceBeginTime = System.currentTimeMillis();

        // The loop and finishVideos block on latches while media work completes, so they run on a
        // worker thread and not on the main thread.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Iterates over the template's slots and skips slots with no matching resource;
                // with 3 slots and 2 resources, only indices 0 and 1 are processed, and extra
                // resources are ignored.
                for (int i = 0; i < inputBean.getMultiPath().size(); i++) {
                    if (i < resources.size()) {
                        processVideo(component, listener, i, resources.get(i).getUri().getPath());
                    }
                }

                finishVideos(component, listener);
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        forward(component, listener);
                    }
                });
            }
        });
    }

    /**
     * Produces the clip for slot i at the slot's path under inputResourcePath, then adds a video
     * entry and a normalized clip rect to transitionBean. Blocks until the chosen conversion and
     * the optional crop have finished.
     */
    private void processVideo(MultiImageInputComponent2 component, ComponentListener listener, int i, String path) {
        InputBean inputBean = component.getInputBean();
        InputMultiBean multiPath = inputBean.getMultiPath().get(i);
        File srcFile = new File(path);
        File desFile = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, multiPath.path));

        VideoUIInfoConfig videoUIInfoConfig = new VideoUIInfoConfig();
        videoUIInfoConfig.filePath = multiPath.path;
        transitionBean.videos.add(videoUIInfoConfig);
        // count is kept equal to the number of video entries, so after the first slot it is 1,
        // after the second 2.
        transitionBean.count = transitionBean.videos.size();

        int desWidth = multiPath.width;
        int desHeight = multiPath.height;
        // The slot's maxLength is divided by 1000 before use, so 15000 becomes 15.0; a value of 0
        // falls back to the source info below.
        float maxLength = (float) multiPath.maxLength / 1000;
        //如果用户没有指定目标的高宽或长度，那么使用源视频的参数
        char_ info = else_.this__3(srcFile.getAbsolutePath(), false);

        // If either slot dimension is 0, both are taken from the source file's info.
        if (desWidth == 0 || desHeight == 0) {
            desWidth = info.width;
            desHeight = info.height;
        }

        if (maxLength == 0) {
            maxLength = (float) info.bKV;
        }
        // Removes any output left from an earlier run before a new one is written to the same
        // path.
        FileUtil.deleteFile(desFile);
        boolean needCrop = true;
        // 这个控制当前是crop还是letterbox
        if (checkAdaptivePlayback(srcFile, component)) {
            if (i == 0) {
                needCrop = true;
            } else {
                needCrop = false;
            }
        }

        // 转码成h264编码的mp4
        // 或者根据最大视频长度裁剪
        if (isMp4(srcFile.getAbsolutePath())) {
            // MP4 input whose bKY is not "h264" is transcoded without audio, trimmed when
            // maxLength is above 0. Any other MP4 goes through scaleAndCopy.
            if (needsTranscode(srcFile)) {
                MLog.w("InputMultiVideoHandler", "Before transcode");
                final boolean success = transcodeFile(srcFile, desFile, 0, 0, maxLength);
                MLog.w("InputMultiVideoHandler", "After transcode");
                if (!success) {
                    // 转码失败。
                    listener.onError(component, new VideoEditException("transcode video fail", ""));
                    // On transcode failure the slot stops here, so no clip rect is added for it
                    // and the rect list ends up shorter than the video list.
                    return;
                }
            } else {
                scaleAndCopy(component, listener, srcFile.getAbsolutePath(), desFile, maxLength);
            }
        } else {
            // 转成视频格式
            imageToVideo(component, listener, inputBean, srcFile.getAbsolutePath(), desFile, maxLength);
        }

        int desVideoWidth = multiPath.width;
        int desVideoHeight = multiPath.height;

        // The finished output is read back, so the rect computation uses the size of the file
        // actually written, not the requested slot size.
        char_ desVideoInfo = else_.this__3(desFile.getAbsolutePath(), false);
        int desWidthTemp = 0;
        int desHeightTemp = 0;

        if (desVideoInfo != null) {
            desWidthTemp = desVideoInfo.width;
            desHeightTemp = desVideoInfo.height;

            // When bKZ is 90 or 270, width and height are swapped; a 1280x720 stream is then
            // treated as 720x1280.
            if (desVideoInfo.bKZ == 90.0 || desVideoInfo.bKZ == 270) {
                desWidthTemp = desVideoInfo.height;
                desHeightTemp = desVideoInfo.width;
            }
        } else {
            hasError = true;
            listener.onError(component, new VideoEditException("could not read video", srcFile.getAbsolutePath()));
        }
        // With cropping, this rect is the region cut out of the output. Without cropping, it
        // becomes the clip rect that is normalized below.
        VideoTransitionBean.GLRect rect = VideoUtils.computeCropRect(desWidthTemp, desHeightTemp, desVideoWidth, desVideoHeight);
        if (needCrop) {
            cropVideo(desFile.getAbsolutePath(), desFile.getAbsolutePath(),
                    new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom),
                    desVideoWidth, desVideoHeight);
            // After cropping, the whole frame is used, so with a 720x1280 output the normalized
            // rect below comes out as (0.0, 1.0, 1.0, 0.0).
            rect = new VideoTransitionBean.GLRect(0, 0, desWidthTemp, desHeightTemp);
        }

        // Each edge is divided by the output size, with bottom placed in the second position and
        // top in the fourth. For example, rect (0, 140, 720, 1140) on 720x1280 gives (0.0, 0.89,
        // 1.0, 0.11).
        transitionBean.cliprects.add(new VideoTransitionBean.GLRect(rect.left / (double) desWidthTemp,
                rect.bottom / (double) desHeightTemp,
                rect.right / (double) desWidthTemp,
                rect.top / (double) desHeightTemp));
    }

    /**
     * Asks the BaseVideoView stored under "DATA_VIDEO_VIEW" on the main thread and waits for the
     * answer. If called on the main thread itself, the await would block the looper and the posted
     * check would never run.
     */
    private boolean checkAdaptivePlayback(File srcFile, MultiImageInputComponent2 component) {
        BaseVideoView baseVideoView = (BaseVideoView) component.getExtraData().get("DATA_VIDEO_VIEW");

        final AtomicBoolean adaptivePlayback = new AtomicBoolean(false);
        try {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            YYTaskExecutor.postToMainThread(() -> checkAdaptive(baseVideoView, adaptivePlayback, srcFile, countDownLatch));
            // If the wait is interrupted, the flag stays false, so cropping stays on, and the
            // interrupt status is restored.
            countDownLatch.await();
        } catch (InterruptedException e) {
            hasError = true;
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return adaptivePlayback.get();
    }

    /**
     * Counts down in every case, including when no view is stored, so the waiting worker always
     * resumes.
     */
    private static void checkAdaptive(BaseVideoView baseVideoView, AtomicBoolean adaptivePlayback, File srcFile, CountDownLatch countDownLatch) {
        if (baseVideoView != null) {
            adaptivePlayback.set(baseVideoView.supportAdaptivePlayback(srcFile.getAbsolutePath()));
        }
        countDownLatch.countDown();
    }

    /**
     * Input and output are the same path, so the source is first copied to a sibling whose ".mp4"
     * is replaced by "_.mp4", and that copy is transcoded back into the target.
     */
    private void cropVideo(String src, String target, Rect rect, int w, int h) {
        final String inputSrc = src.replace(".mp4", "_.mp4");
        FileUtil.copyFile(src, inputSrc);

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        MediaTranscodeHelper.Builder.create()
                .setPath(inputSrc, target)
                .setNoAudio(true)
                .setRect(rect)
                .setSize(new VideoSize(w, h))
                .build()
                .transcode()
                .subscribe(success -> countDownLatch.countDown());
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Copies the converted temp file to desPath. Each failure kind is reported with its own
     * suffix: (1) for a missing file, (2) for other I/O errors, (3) for anything else.
     */
    private void copyVideoFile(@NonNull MultiImageInputComponent2 component, ComponentListener listener,
                               InputBean inputBean, String temp, File desPath) {
        try {
            File srcFile = new File(temp);
            VideoFileUtil.copyFile(srcFile, desPath);
        } catch (FileNotFoundException e) {
            hasError = true;
            listener.onError(component, new VideoEditException
                    (context.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            hasError = true;
            listener.onError(component, new VideoEditException
                    (context.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            hasError = true;
            listener.onError(component, new VideoEditException
                    (context.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }

    private void imageToVideo(@NonNull MultiImageInputComponent2 component, ComponentListener listener,
                              InputBean inputBean, String desImagePath, File desFile, float maxLength) {

        // The temp name includes the component's hashCode, so different components do not share a
        // temp file.
        final String temp = VideoEditOptions.getResAbsolutePath(inputResourcePath, "temp_img_to_video_wtp_" + component.hashCode() + ".mp4");
        CountDownLatch latch = new CountDownLatch(1);
        byte_ converter = new byte_(context);
        converter.strictfp__2(30.0f);
        converter.setMediaListener(new new_() {
            @Override
            public void onProgress(float position) {
                MLog.w("InputMultiVideoHandler", "图片转视频进度: %.2f", position);
            }

            @Override
            public void onError(int err, String str) {
                hasError = true;
                // On error, the latch is released only inside the posted runnable, so the worker
                // stays blocked until the main thread has reported the error and released the
                // converter.
                handler.post(() -> {
                    listener.onError(component, new VideoEditException("图片转视频失败(" + err + "),", str));
                    converter.release();
                    latch.countDown();
                });
            }

            @Override
            public void onEnd() {
                // On success, the latch is released at once and the copy is posted, so the copy
                // from temp to desFile runs on the main thread after imageToVideo may already have
                // returned.
                converter.release();
                latch.countDown();

                handler.post(() -> {
                    copyVideoFile(component, listener, inputBean, temp, desFile);
                });
            }

            @Override
            public void onExtraInfo(int i, String s) {

            }
        });

        List<com.zalsaza.api.config.do_> inputList = new ArrayList<>();
        inputList.add(new com.zalsaza.api.config.do_(desImagePath, maxLength));
        converter.arceo(inputList);

        // Output fits a 1000-pixel box on the longer side. A 4000x3000 image gives 1000x750,
        // 3000x4000 gives 750x1000, and a square image goes through the else branch as 1000x1000.
        int w = 1000;
        int h = 1000;
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        // Only bounds are decoded, so the image size is read without loading its pixels.
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(desImagePath, bounds);
        int[] size = {bounds.outWidth, bounds.outHeight};
        if (size[0] > size[1]) {
            h = size[1] * 1000 / size[0];
        } else {
            w = size[0] * 1000 / size[1];
        }

        converter.setOutputSize(w, h);
        converter.setOutputFile(desFile.getAbsolutePath());

        converter.execute();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Fills transitions and saves uiinfo.conf on the worker, then posts the forward to the main
     * thread.
     */
    private void finishVideos(@NonNull MultiImageInputComponent2 component, ComponentListener listener) {
        setupTransitions(transitionBean, component.getInputBean());
        saveConfig(transitionBean);

        handler.post(() -> forwardOnMain(component, listener));
    }

    private void forwardOnMain(@NonNull MultiImageInputComponent2 component, ComponentListener listener) {
        forward(component, listener);
    }

    /**
     * With autoTransition, each video gets a random transition when its bKV is at least 0.5, and
     * otherwise an empty one. Without autoTransition, transitions are copied from the videoConfig
     * already saved in uiinfo.conf.
     */
    private void setupTransitions(VideoTransitionBean transitionBean, InputBean inputBean) {
        transitionBean.transitions.clear();
        if (inputBean.autoTransition) {
            for (VideoUIInfoConfig video : transitionBean.videos) {
                String name = "";
                String path = "";
                long duration = 0;
                char_ info = else_.this__3(VideoEditOptions.getResAbsolutePath(inputResourcePath, video.filePath), false);
                if (info != null && info.bKV >= 0.5) {
                    name = pickRandomTransition();
                }

                if (!name.isEmpty()) {
                    path = VideoEditOptions.getResAbsolutePath(inputResourcePath, name);
                    // Every randomly picked transition gets a fixed duration of 300, while empty
                    // entries keep 0.
                    duration = 300;
                }
                transitionBean.transitions.add(new VideoTransitionBean.GLTransition(name, path, duration));
            }

            if (transitionBean.transitions.size() > 0) {
                // Dropping the first entry leaves one transition fewer than there are videos; with
                // 3 videos, 2 transitions remain.
                transitionBean.transitions.remove(0);
            }
        } else {
            final String uiinfoPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, "uiinfo.conf");

            try {
                // A missing videoConfig or transitions array leaves the list empty, and JSON
                // errors are only printed.
                JSONObject videoConfig = (new JSONObject(VideoFileUtil.readText(uiinfoPath)).optJSONObject("videoConfig"));
                if (videoConfig == null) {
                    return;
                }

                JSONArray transitions = videoConfig.optJSONArray("transitions");
                if (transitions == null) {
                    return;
                }

                for (int i = 0; i < transitions.length(); i++) {
                    JSONObject object = transitions.getJSONObject(i);
                    String name = object.optString("name");
                    long duration = object.optLong("duration", 0);
                    String path = "";
                    if (!StringUtil.isEmpty(name)) {
                        path = VideoEditOptions.getResAbsolutePath(inputResourcePath, name);
                    }

                    transitionBean.transitions.add(new VideoTransitionBean.GLTransition(name, path, duration));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private String pickRandomTransition() {
        String desDir = VideoEditOptions.getResAbsolutePath(inputResourcePath, "gltransition");
        File file = new File(desDir);
        // Returns "" when the gltransition folder is missing or empty, and callers treat "" as
        // having no transition.
        if (!file.isDirectory() || file.listFiles().length == 0) {
            return "";
        }
        File[] files = file.listFiles();
        // A random number from 0 to 99 is reduced by the file count; 0.437 gives 43, and with 5
        // files 43 % 5 selects index 3.
        int index = (int) (Math.random() * 100) % files.length;
        return  "gltransition" + "/" + files[index].getName();
    }

    /**
     * Replaces the videoConfig of the existing uiinfo.conf with the bean's JSON and writes the
     * whole file back, keeping the other top-level keys.
     */
    private void saveConfig(VideoTransitionBean transitionBean) {
        final String uiinfoPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, "uiinfo.conf");
        JSONObject templateJson = readJsonFile(uiinfoPath);
        JSONObject videoConfig = templateJson.optJSONObject("videoConfig");
        try {
            templateJson.put("videoConfig", new JSONObject(transitionBean.getJson()));
            writeJsonFile(templateJson, uiinfoPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without newlines before parsing. Returns null when the path is null, the
     * file does not exist, or reading or parsing fails.
     */
    private JSONObject readJsonFile(String filePath) {
        try {
            if (filePath != null && new File(filePath).exists()) {
                try {
                    try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)))) {
                        StringBuilder stringBuilder = new StringBuilder();
                        String str;
                        while ((str = bufferedReader.readLine()) != null) {
                            stringBuilder.append(str);
                        }
                        return new JSONObject(stringBuilder.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * Returns true only after a successful write, and false for a null or empty path, a null JSON
     * object, or an IOException.
     */
    private boolean writeJsonFile(JSONObject json, String filePath) {
        try {
            if (filePath != null && !filePath.isEmpty() && json != null) {
                try {
                    try (final FileWriter writer = new FileWriter(filePath)) {
                        // Every backslash is removed from the serialized JSON, so an escaped path
                        // such as gltransition\/a becomes gltransition/a.
                        writer.write(json.toString().replace("\\", ""));
                    }
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    private boolean isMp4(String s) {
        // The check ignores case, so "clip.MP4" counts as MP4. Everything else, including other
        // video containers, goes to imageToVideo.
        return  (s != null) && s.toLowerCase().endsWith(".mp4");
    }

    /**
     * Scales the input through FfmpegHelper into a per-component temp file, waits, then copies
     * that file to desFile. If the scaled file does not exist, the unscaled source is copied
     * instead.
     */
    private void scaleAndCopy(@NonNull MultiImageInputComponent2 component, ComponentListener listener, String desVideoPath, File desFile, float maxLength) {
        final FfmpegHelper ffmpegHelper = new FfmpegHelper();
        final CountDownLatch latch = new CountDownLatch(1);

        final String outputScale = VideoEditOptions.getResAbsolutePath(inputResourcePath,
                "scale_video_" + component.hashCode() + ".mp4");

        ffmpegHelper.setMediaListener(new new_() {
            @Override
            public void onProgress(float position) {

            }

            @Override
            public void onError(int err, String str) {
                hasError = true;
                MLog.error("InputMultiVideoHandler", "缩放视频错误：%s", str);
                ffmpegHelper.release();
                // An ffmpeg error only releases the latch. The fallback copy below still runs, so
                // the listener is not told of the scaling failure.
                latch.countDown();
            }

            @Override
            public void onEnd() {
                ffmpegHelper.release();
                latch.countDown();
            }

            @Override
            public void onExtraInfo(int i, String s) {

            }
        });
        ffmpegHelper.scaleVideo(desVideoPath, outputScale, 0, maxLength);

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        try {
            File temp = new File(outputScale);
            if (!temp.exists()) {
                temp = new File(desVideoPath);
            }

            VideoFileUtil.copyFile(temp, desFile);
        } catch (FileNotFoundException e) {
            hasError = true;
            listener.onError(component, new VideoEditException
                    (context.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            hasError = true;
            listener.onError(component, new VideoEditException
                    (context.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            hasError = true;
            listener.onError(component, new VideoEditException
                    (context.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }

    /**
     * Only a bKY of exactly "h264" skips transcoding. Any other codec string, including one in
     * different case, triggers a transcode.
     */
    private boolean needsTranscode(File file) {
        final char_ info = else_.this__3(file.getAbsolutePath(), false);
        if (info.bKY.equals("h264")) {
            return false;
        }

        return true;
    }

    private boolean transcodeFile(File srcFile, File desFile, int s, int e, float maxLength) {
        // A one-element array lets the subscriber lambda write the result back, because captured
        // locals must be effectively final.
        final boolean[] success = new boolean[]{false};
        final CountDownLatch latch = new CountDownLatch(1);

        final MediaTranscodeHelper.Builder builder = MediaTranscodeHelper.Builder.create()
                .setPath(srcFile.getAbsolutePath(), desFile.getAbsolutePath())
                .setNoAudio(true);
        // Trimming is applied only when maxLength is above 0; otherwise the full length is
        // transcoded.
        if (maxLength > 0) {
            builder.setMediaTime(0, maxLength);
        }

        builder.build()
                .transcode()
                .subscribe(success1 -> {
                    InputMultiVideoHandler.this.storeResult(success, latch, success1);
                });


        try {
            latch.await();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return success[0];
    }

    /**
     * Stores the value before counting down, so the waiting thread reads the final result once
     * await returns.
     */
    private void storeResult(boolean[] success, CountDownLatch latch, Boolean success1) throws Exception {
        success[0] = success1.booleanValue();
        latch.countDown();
    }

    /**
     * Counts its latch down on both error and end. The latch field has to be set before the
     * listener is attached, or either callback throws NullPointerException.
     */
    static class LatchCountDownListener implements new_ {
        CountDownLatch latch;

        @Override
        public void onProgress(float f) {
            MLog.w("InputMultiVideoHandler", "图片转视频进度: %.2f", f);
        }

        @Override
        public void onError(int err, String str) {
            latch.countDown();
        }

        @Override
        public void onEnd() {
            latch.countDown();
        }

        @Override
        public void onExtraInfo(int i, String s) {

        }
    }
}
