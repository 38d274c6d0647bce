/*
 * Turns a list of picked media resources into numbered clips in the input's multi directory and
 * records how they are framed and joined. When a segment file exists, its times are converted to
 * milliseconds and a SmartClipVideoTask cuts the sources, with each result handled on an io
 * thread; otherwise a background task takes the resources in order. Each clip is copied,
 * transcoded or made from an image, may be cropped, and adds its entries to the shared
 * transitionBean. finishProcessing then builds transitions, writes them into uiinfo.conf and
 * forwards on the main thread.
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
import com.template.edit.videoeditor.cropper.ClipConfig;
import com.template.edit.videoeditor.cropper.ClipVideoInfo;
import com.template.edit.videoeditor.cropper.SmartClipVideoTask;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.report.VESrvMgr;
import com.template.edit.videoeditor.util.MediaTranscodeHelper;
import com.template.edit.videoeditor.util.VideoFileUtil;
import com.template.edit.videoeditor.util.VideoSize;
import com.template.edit.videoeditor.util.VideoUtils;
import com.template.util.FileUtil;
import com.template.util.StringUtil;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.zalsaza.api.common.BaseVideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputSmartVideoHandler extends ComponentChain {
    private static final String TAG = "InputSmartVideoHandler";

    private Context context;

    private String inputResourcePath;
    /**
     * Main-looper handler; the final forward and the copy after image conversion run on the main
     * thread through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shared across one run: processClip appends videos and cliprects, buildTransitions fills
     * transitions and saveTransitionConfig serialises it. The object is reused between runs, so
     * startProcessing clears it first.
     */
    private VideoTransitionBean transitionBean = new VideoTransitionBean();
    private long timestamp = 0;
    /**
     * Set by the failure paths below and reset at the start of each run that has resources.
     */
    private boolean clipFailed = false;

    public InputSmartVideoHandler(Context context, String resourceBasePath) {
        this.context = context.getApplicationContext();
        this.inputResourcePath = resourceBasePath;
    }

    @Override
    void process(@NonNull BaseComponent component, ComponentListener listener) {
        startProcessing((MultiResourceInput) component, listener);
    }

    void startProcessing(@NonNull MultiResourceInput component, ComponentListener listener) {
        InputBean inputBean = component.getInputBean();
        List<UriResource> resources = component.getResources();
        // The output directory is emptied and recreated, and the bean cleared, before the null
        // check, so even a run without resources leaves no clips from an earlier run.
        recreateDirectory(inputResourcePath + inputBean.multiDir);
        transitionBean.clear();
        // With no resource list the step forwards at once and skips finishProcessing, so
        // uiinfo.conf is not rewritten.
        if (resources == null) {
            forward(component, listener);
            return;
        }
        clipFailed = false;
        timestamp = System.currentTimeMillis();
        MLog.w(TAG, "Start Processing");

        String jsonAbsolutePath = VideoEditOptions.getResAbsolutePath(inputResourcePath, inputBean.segmentRelativePath);
        if (FileUtil.checkIfFileExists(jsonAbsolutePath)) {
            // 有模板时，按模板中的时间来剪辑
            SmartClipVideoTask smartClipVideoTask = new SmartClipVideoTask(context);
            ArrayList<String> files = new ArrayList<>();
            for (UriResource resource : resources) {
                files.add(resource.getUri().getPath());
            }

            JSONObject jsonObject = readJsonObjectSafe(jsonAbsolutePath);
            // Segment times are read as seconds; each is multiplied by 1000 and truncated, e.g.
            // 2.5 becomes 2500 ms and 1.0004 becomes 1000.
            JSONArray tmps = jsonObject.optJSONArray("segments");
            ArrayList<Long> segmentTimes = new ArrayList<>();
            for (int i = 0; i < tmps.length(); i++) {
                double tmp = tmps.optDouble(i);
                segmentTimes.add((long) (tmp * 1000));
            }

            ClipConfig clipConfig = new ClipConfig.ClipConfigBuilder().setInputList(files)
                    .setClipList(segmentTimes).setKeepAudio(true).setReversed(true).build();
            MLog.w(TAG, "Before clip");
            // Results are observed on an io thread because processClip blocks on latches that wait
            // for main-thread work; running it on the main thread would never return.
            smartClipVideoTask.clipVideos(clipConfig, inputBean, inputResourcePath)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(list -> {
                        for (ClipVideoInfo clipVideoInfo : list) {
                            MLog.w(TAG, "get clip info index " + clipVideoInfo.getIndex());
                            // Clip indices arrive 1-based; subtracting one names the first clip
                            // 0.mp4.
                            processClip(component, listener, clipVideoInfo.getIndex() - 1, clipVideoInfo.getOutputPath());
                        }
                        MLog.w("InputSmartVideoHandler", "finish clip");
                        finishProcessing(component, listener);
                    }, e -> {
                        // On failure the toast is posted to the main thread, but finishProcessing
                        // still runs here, so the chain is forwarded with whatever clips were
                        // written before the error.
                        clipFailed = true;
                        YYTaskExecutor.postToMainThread(() -> {
                            MLog.error(TAG, "error " + e);
                            VESrvMgr.getInstance().getToastSrv().error(component.getAppContext(), "clip video fail");
                        });
                        finishProcessing(component, listener);
                    }, () -> {
                    });
        } else {
            // 无分段配置时，按顺序直接处理每个资源
            YYTaskExecutor.execute(() -> {
                // Moved off the main thread for the same reason as the io observation above:
                // processClip blocks.
                processFilesDirectly(inputBean, resources, component, listener);
            });
        }
    }

    /**
     * Walks the input's multiPath slots and takes the resource at the same position; e.g. 3 slots
     * and 5 resources give clips 0 to 2, while 3 slots and 2 resources give clips 0 and 1.
     */
    private void processFilesDirectly(InputBean inputBean, List<UriResource> resources, @NonNull MultiResourceInput component, ComponentListener listener) {
        for (int i = 0; i < inputBean.multiPath.size(); i++) {
            if (i < resources.size()) {
                UriResource resource = resources.get(i);
                processClip(component, listener, i, resource.getUri().getPath());
            }
        }

        finishProcessing(component, listener);
    }

    /**
     * Fills transitionBean.transitions either automatically from the clips already in videos or
     * from the transitions stored in uiinfo.conf; clearing first makes repeated calls replace
     * rather than append.
     */
    private void buildTransitions(VideoTransitionBean transitionBean, InputBean inputBean) {
        transitionBean.transitions.clear();

        if (inputBean.autoTransition) {
            for (VideoUIInfoConfig videoUIInfoConfig : transitionBean.videos) {
                String randomTran = "";
                String transitionPath = "";
                int duration = 0;
                // A transition is picked only when the bKV value read for the clip is at least
                // 0.5; otherwise the entry has an empty name, an empty path and duration 0.
                com.zalsaza.api.do_.char_ videoInfo = com.zalsaza.api.do_.else_.this__3(VideoEditOptions.getResAbsolutePath(inputResourcePath, videoUIInfoConfig.filePath), false);
                if (videoInfo != null && videoInfo.bKV >= 0.5) {
                    randomTran = pickRandomTransition();
                }
                if (!randomTran.isEmpty()) {
                    duration = 300;
                    transitionPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, randomTran);
                }
                transitionBean.transitions.add(new VideoTransitionBean.GLTransition(randomTran, transitionPath, duration));
            }
            // One entry was made per clip; dropping the first leaves one per gap between
            // consecutive clips, e.g. 4 clips give 3 transitions.
            if (transitionBean.transitions.size() > 0) {
                transitionBean.transitions.remove(0);
            }
        } else {
            // Manual mode reads the videoConfig currently in uiinfo.conf, before this run's save
            // overwrites it; a missing videoConfig or transitions array returns with the list
            // empty.
            String uiinfoPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, "uiinfo.conf");
            try {
                JSONObject uiinfoJson = new JSONObject(VideoFileUtil.readText(uiinfoPath));
                JSONObject videoConfig = uiinfoJson.optJSONObject("videoConfig");
                if (videoConfig == null) {
                    return;
                }
                JSONArray transJsonArray = videoConfig.optJSONArray("transitions");
                if (transJsonArray == null) {
                    return;
                }
                for (int i = 0; i < transJsonArray.length(); i++) {
                    JSONObject transJson = transJsonArray.getJSONObject(i);
                    String transName = transJson.optString("name");
                    // An absent duration defaults to 0, and an empty name keeps the path empty
                    // instead of resolving it against the base directory.
                    long transDuration = transJson.optLong("duration", 0);
                    String transPath = "";
                    if (!StringUtil.isEmpty(transName)) {
                        transPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, transName);
                    }
                    transitionBean.transitions.add(new VideoTransitionBean.GLTransition(transName, transPath, transDuration));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the whole videoConfig object of uiinfo.conf with the bean's JSON and keeps the
     * file's other keys.
     */
    private void saveTransitionConfig(VideoTransitionBean transitionBean) {
        String uiinfoPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, "uiinfo.conf");
        JSONObject jsonObject = readJsonObject(uiinfoPath);
        jsonObject.optJSONObject("videoConfig");
        try {
            jsonObject.put("videoConfig", new JSONObject(transitionBean.getJson()));
            writeJsonFile(jsonObject, uiinfoPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String pickRandomTransition() {
        String transPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, "gltransition");
        File dir = new File(transPath);
        if (!dir.isDirectory() || dir.listFiles().length == 0) {
            return "";
        }

        File[] files = dir.listFiles();
        // A number from 0 to 99 is reduced modulo the file count, so the index always falls in
        // range; with 3 files a draw of 58 gives 58 % 3 = 1.
        int pickIndex = (int) (Math.random() * 100) % files.length;
        return "gltransition/" + files[pickIndex].getName();
    }

    /**
     * Must run after every processClip of the run, since transitions are built from the videos
     * those calls added; the forward is posted to the main looper, so the next step starts on the
     * main thread whichever worker finished.
     */
    private void finishProcessing(MultiResourceInput component, ComponentListener listener) {
        buildTransitions(transitionBean, component.getInputBean());
        saveTransitionConfig(transitionBean);
        handler.post(() -> notifyComplete(component, listener));
    }

    private void notifyComplete(MultiResourceInput component, ComponentListener listener) {
        forward(component, listener);
    }

    /**
     * Writes clip index as <multiDir>/<index>.mp4 and records it: the videos entry is added before
     * any file work, then the file is copied, transcoded or converted, optionally cropped, and its
     * crop rectangle appended to cliprects as fractions of the frame.
     */
    private void processClip(MultiResourceInput component, ComponentListener listener, int index, String filePath) {
        InputBean inputBean = component.getInputBean();
        File clipFile = new File(filePath);

        String outputFileName = inputBean.multiDir + File.separator + clipFileName(index);
        File outputFile = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, outputFileName));

        VideoUIInfoConfig videoUIInfoConfig = new VideoUIInfoConfig();
        videoUIInfoConfig.filePath = outputFileName;
        transitionBean.videos.add(videoUIInfoConfig);
        transitionBean.count = transitionBean.videos.size();

        FileUtil.deleteFile(outputFile);
        boolean supportAdaptive = supportsAdaptivePlayback(clipFile, component);
        // When the view supports adaptive playback only clip 0 is cropped to the output size;
        // otherwise every clip is.
        boolean needCropToOutputSize = supportAdaptive ? index == 0 : true;
        if (isMp4(clipFile.getAbsolutePath())) {
            // Any file not ending in .mp4 goes to the image branch; an mp4 is re-encoded when
            // needsTranscode says so and copied unchanged otherwise.
            if (needsTranscode(clipFile, component)) {
                MLog.w(TAG, "Before transcode");
                boolean success = transcodeFile(clipFile, outputFile);
                MLog.w(TAG, "After transcode");
                // A failed transcode reports an error and returns before the size read and crop
                // steps.
                if (!success) {
                    listener.onError(component, new VideoEditException("transcode video fail", ""));
                    return;
                }
            } else {
                copyVideoFile(component, listener, inputBean, clipFile.getAbsolutePath(), outputFile);
            }
        } else {
            convertImageToVideo(component, listener, inputBean, clipFile.getAbsolutePath(), outputFile);
        }


        int outputWidth = inputBean.width;
        int outputHeigth = inputBean.height;
        // 获取视频文件分辨率
        int videoWidth = 0;
        int videoHeight = 0;
        com.zalsaza.api.do_.char_ videoInfo = com.zalsaza.api.do_.else_.this__3(outputFile.getAbsolutePath(), false);
        if (videoInfo != null) {
            videoWidth = videoInfo.width;
            videoHeight = videoInfo.height;

            // When bKZ is 90 or 270, width and height are swapped before computing the crop, so a
            // 1920x1080 file with 90 is handled as 1080x1920.
            if (videoInfo.bKZ == 90 || videoInfo.bKZ == 270) {
                videoWidth = videoInfo.height;
                videoHeight = videoInfo.width;
            }
        } else {
            clipFailed = true;
            listener.onError(component, new VideoEditException("could not read video", clipFile.getAbsolutePath()));
        }
        VideoTransitionBean.GLRect glRect = VideoUtils.computeCropRect(videoWidth, videoHeight, outputWidth, outputHeigth);
        // After cropping in place the file already has the output framing, so the rectangle is
        // reset to the whole frame.
        if (needCropToOutputSize) {
            Rect transRect = new Rect((int) glRect.left, (int) glRect.top, (int) glRect.right, (int) glRect.bottom);
            transcodeWithCrop(outputFile.getAbsolutePath(), outputFile.getAbsolutePath(), transRect, outputWidth, outputHeigth);
            glRect = new VideoTransitionBean.GLRect(0, 0, videoWidth, videoHeight);
        }

        // Each coordinate is divided by the frame size and passed in the order left, bottom,
        // right, top; e.g. a left edge of 480 in a 1920-wide frame becomes 0.25.
        transitionBean.cliprects.add(new VideoTransitionBean.GLRect(glRect.left / videoWidth,
                glRect.bottom / videoHeight, glRect.right / videoWidth, glRect.top / videoHeight));
    }

    private void recreateDirectory(String folderPath) {
        FileUtil.deleteDirWithFile(folderPath, true);
        File file = new File(folderPath);
        file.mkdir();
    }

    private String clipFileName(int index) {
        String fileName = "";
        // Locale.US keeps the digits ASCII whatever the device locale; index 2 gives 2.mp4.
        fileName = String.format(Locale.US, "%s.mp4", index);
        return fileName;
    }

    /**
     * Crops to cropRect and scales to the output size without audio, blocking until the transcoder
     * emits a result. Input and output may be the same path, which is why the input is first
     * copied aside.
     */
    private void transcodeWithCrop(String inputPath, String outputPath, Rect cropRect, int outputWidth, int outputHeight) {
        // 先复制到临时文件，再裁剪缩放后输出到目标路径
        String tmpPath = inputPath.replace(".mp4", "_.mp4");
        FileUtil.copyFile(inputPath, tmpPath);
        CountDownLatch latch = new CountDownLatch(1);
        MediaTranscodeHelper.Builder.create().setPath(tmpPath, outputPath)
                .setNoAudio(true)
                .setRect(cropRect)
                .setSize(new VideoSize(outputWidth, outputHeight))
                .build().transcode()
                .subscribe(b -> {
                    latch.countDown();
                });
        try {
            // On interruption the thread's interrupt flag is restored and the method returns
            // without waiting further.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    private boolean isMp4(String filePath) {
        // Case-insensitive, so .MP4 also counts; a null path counts as not mp4 and takes the image
        // branch.
        return filePath != null && filePath.toLowerCase().endsWith(".mp4");
    }

    /**
     * The (1), (2) and (3) suffixes tell a missing source, another I/O error and any other
     * exception apart in the reported message. Failures are reported, not thrown, so processClip
     * carries on.
     */
    private void copyVideoFile(@NonNull MultiResourceInput component, ComponentListener listener, InputBean inputBean, String srcFilePath, File targetFile) {
        try {
            VideoFileUtil.copyFile(new File(srcFilePath), targetFile);
        } catch (FileNotFoundException e) {
            clipFailed = true;
            listener.onError(component,
                    new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            clipFailed = true;
            listener.onError(component,
                    new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            clipFailed = true;
            listener.onError(component,
                    new VideoEditException(context.getString(
                            R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }

    private boolean needsTranscode(File file, MultiResourceInput component) {
        boolean suc = false;
        com.zalsaza.api.do_.char_ videoInfo = com.zalsaza.api.do_.else_.this__3(file.getAbsolutePath(), false);
        // Re-encoding is needed unless bKY is exactly "h264" and bKZ is 0.
        suc = !videoInfo.bKY.equals("h264") || videoInfo.bKZ != 0;
        return suc;
    }

    /**
     * Must run off the main thread: it posts the check there and waits on a latch, so calling it
     * on the main thread would never return. Without a DATA_VIDEO_VIEW entry it returns false.
     */
    private boolean supportsAdaptivePlayback(File file, MultiResourceInput component) {
        BaseVideoView videoView = (BaseVideoView) component.getExtraData().get("DATA_VIDEO_VIEW");
        AtomicBoolean result = new AtomicBoolean(false);
        try {
            CountDownLatch latch = new CountDownLatch(1);
            YYTaskExecutor.postToMainThread(() -> {
                if (null != videoView) {
                    result.set(videoView.supportAdaptivePlayback(file.getAbsolutePath()));
                }
                latch.countDown();
            });
            latch.await();
        } catch (InterruptedException e) {
            clipFailed = true;
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return result.get();
    }

    /**
     * Re-encodes without audio and blocks for the first emitted boolean; returns false if
     * interrupted before one arrives.
     */
    private boolean transcodeFile(File file, File targetFile) {
        final boolean[] result = {false};
        try {
            CountDownLatch latch = new CountDownLatch(1);
            MediaTranscodeHelper.Builder.create().setPath(
                    file.getAbsolutePath(),
                    targetFile.getAbsolutePath())
                    .setNoAudio(true)
                    .build().transcode()
                    .subscribe(b -> {
                        result[0] = b;
                        latch.countDown();
                    });
            latch.await();
        } catch (InterruptedException e) {
            clipFailed = true;
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return result[0];
    }

    /**
     * Builds an mp4 at targetFile from a still image, sized from the video info read at
     * targetFile, and blocks until the converter ends or reports an error.
     */
    private void convertImageToVideo(@NonNull MultiResourceInput component, ComponentListener listener, InputBean inputBean, String srcFilePath, File targetFile) {
        String tempFilePath = srcFilePath;
        String tempFilePath2 = VideoEditOptions.getResAbsolutePath(inputResourcePath, "temp_img_to_video_wtp_" + component.hashCode() + ".mp4");

        //convert image to video
        final CountDownLatch latch = new CountDownLatch(1);
        com.zalsaza.api.do_.byte_ converter = new com.zalsaza.api.do_.byte_(context);
        converter.strictfp__2(30.0f);
        converter.setMediaListener(new com.zalsaza.api.do_.new_() {
            @Override
            public void onEnd() {
                converter.release();
                latch.countDown();

                // On success the latch is released first, then a copy from the temp path to
                // targetFile is posted to the main thread.
                handler.post(() -> copyVideoFile(component, listener, inputBean, tempFilePath2, targetFile));
            }

            @Override
            public void onProgress(float p) {
                MLog.w(TAG, "图片转视频进度: %.2f", p);
            }

            @Override
            public void onError(int error, String message) {
                clipFailed = true;
                // On error the release and the countdown are themselves posted, so the waiting
                // worker resumes only after the main thread has run them.
                handler.post(() -> {
                    listener.onError(component, new VideoEditException("图片转视频失败(" + error + "),", message));
                    converter.release();
                    latch.countDown();
                });
            }

            @Override
            public void onExtraInfo(int extra, String info) {
            }
        });
        com.zalsaza.api.do_.char_ videoInfo = com.zalsaza.api.do_.else_.this__3(targetFile.getAbsolutePath(), false);
        List<com.zalsaza.api.config.do_> inList = new ArrayList<>();
        // One input entry: the image path with the bKV value from the target's video info.
        inList.add(new com.zalsaza.api.config.do_(tempFilePath, (float) videoInfo.bKV));
        converter.arceo(inList);
        converter.setOutputSize(videoInfo.width, videoInfo.height);
        converter.setOutputFile(targetFile.getAbsolutePath());
        converter.execute();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }


    private JSONObject readJsonObject(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }

        JSONObject jsonObject = null;
        // Lines are joined without separators; a missing file, a read failure or bad JSON all
        // yield null.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
            String str = null;
            StringBuilder json = new StringBuilder();
            while ((str = reader.readLine()) != null) {
                json.append(str);
            }
            jsonObject = new JSONObject(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    private boolean writeJsonFile(JSONObject diff, String path) {
        boolean suc = false;
        if (path == null || path.length() == 0 || diff == null) {
            return false;
        }
        try (FileWriter writer = new FileWriter(path)) {
            // All backslashes are stripped, which also turns the \/ that org.json writes for
            // slashes back into /.
            writer.write(diff.toString().replace("\\", ""));
            suc = true;
        } catch (IOException e) {
            e.printStackTrace();
            suc = false;
        }

        return suc;
    }


    /**
     * Reads in 1024-char chunks and returns null on a missing file, a read error or bad JSON; the
     * finally block closes the reader on those paths too.
     */
    private JSONObject readJsonObjectSafe(String path) {
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(path);
            StringBuilder stringBuilder = new StringBuilder();
            char[] buffer = new char[1024];
            int count;
            while ((count = fileReader.read(buffer)) > 0) {
                stringBuilder.append(buffer, 0, count);
            }
            String jsonString = stringBuilder.toString();
            fileReader.close();
            return new JSONObject(jsonString);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
