/*
 * Reads effect description files as JSON and turns them into editor beans: the music list, the
 * video type, the clip list, the merged-video layout, the version string, a location-permission
 * flag and per-filter frame sizes. It can also rewrite a file's durations in place. Every file
 * access goes through readJsonFile, which parses the whole file again on each call; nothing is
 * cached between calls. Separately, three apply methods copy a string from AppConfig into
 * DynamicParamConfig. The three nested listeners run those methods once each on YYTaskExecutor,
 * with the static flags recording that the one run has happened.
 */
package com.template.edit.videoeditor.util;

import android.text.TextUtils;

import com.template.edit.videoeditor.bean.MergedVideoConfig;
import com.template.edit.videoeditor.bean.MusicEffectConfig;
import com.template.edit.videoeditor.bean.VideoEditBean;
import com.template.edit.videoeditor.bean.VideoEffectConfig;
import com.template.util.FileUtil;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.zalsaza.api.config.DynamicParamConfig;
import com.zalsaza.toolbox.file.FileTextWriter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.config.manager.AppConfig;
import tv.athena.config.manager.module.ConfigChangeListener;

public class EffectUtils {

    /**
     * Set by the HardDecodeSettingListener, UploadTextureTypeListener and
     * NativeWindowSettingListener listeners after the first apply. Nothing in this class resets
     * them.
     */
    static boolean uploadTextureApplied = false;
    static boolean nativeWindowApplied = false;
    static boolean hardDecodeApplied = false;

    public static String getEffectVersion(String effectPath) {
        String ofVersion = null;
        try {
            JSONObject object = readJsonFile(effectPath);
            ofVersion = object.optString("ofversion");
        } catch (Exception e) {
            MLog.error("EffectUtils", "getEffectVersion error effectPath=%s", null, effectPath);
        }
        return TextUtils.isEmpty(ofVersion) ? "0.0.0.0" : ofVersion;
    }

    /**
     * A missing file or bad JSON throws to the caller. Null comes back when musicConfig is absent
     * or musics is absent or empty, and never as an empty list. Non-object array items are
     * skipped, and a missing beginTime becomes 0.
     */
    public static List<MusicEffectConfig> getMusicEffectConfigs(String effectPath) throws Exception {
        JSONObject object = readJsonFile(effectPath);
        JSONObject musicConfigObject = object.optJSONObject("musicConfig");
        if (musicConfigObject == null) {
            return null;
        }

        JSONArray array = musicConfigObject.optJSONArray("musics");
        if (array != null && array.length() > 0) {
            List<MusicEffectConfig> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.optJSONObject(i);
                if (itemObject == null) {
                    continue;
                }
                MusicEffectConfig config = new MusicEffectConfig();
                config.name = itemObject.optString("name");
                config.beginTime = itemObject.optInt("beginTime", 0);
                list.add(config);
            }
            return list;
        }
        return null;
    }

    /**
     * No file and no videoConfig both report NO_FOUND instead of throwing. Parse errors in an
     * existing file still throw.
     */
    public static VideoEditBean.VideoType getVideoType(String effectPath) throws Exception {
        boolean isFileExist = FileUtil.checkIfFileExists(effectPath);
        if (!isFileExist) {
            return VideoEditBean.VideoType.NO_FOUND;
        }
        JSONObject object = readJsonFile(effectPath);
        JSONObject videoConfigObject = object.optJSONObject("videoConfig");
        if (videoConfigObject == null) {
            return VideoEditBean.VideoType.NO_FOUND;
        }

        int count = videoConfigObject.optInt("count");
        JSONArray transitionArray = videoConfigObject.optJSONArray("transitions");
        JSONArray videoListArray = videoConfigObject.optJSONArray("videos");
        JSONObject mergedVideoObject = videoConfigObject.optJSONObject("mergedVideo");
        String url = "";
        if (mergedVideoObject != null) {
            url = mergedVideoObject.optString("url");
        }

        VideoEditBean.VideoType videoType = VideoEditBean.VideoType.NO_FOUND;
        // The checks run in priority order. For example, transitions [] with mergedVideo.url
        // "a.mp4" skips the first test and gives MERGED_VIDEO, while one transition wins even if a
        // url and videos are present. VIDEO_LIST needs both count > 0 and a non-empty videos
        // array; anything else stays NO_FOUND.
        if (transitionArray != null && transitionArray.length() > 0) {
            videoType = VideoEditBean.VideoType.TRANSITION_VIDEO;
        } else if (url.length() > 0) {
            videoType = VideoEditBean.VideoType.MERGED_VIDEO;
        } else if (count > 0 && videoListArray != null && videoListArray.length() > 0) {
            videoType = VideoEditBean.VideoType.VIDEO_LIST;
        }
        return videoType;
    }

    /**
     * A missing key, or a value that is not a boolean, gives false. A missing file still throws
     * from readJsonFile.
     */
    public static Boolean getRequestLocationPermission(String effectPath) throws Exception {
        JSONObject object = readJsonFile(effectPath);
        return object.optBoolean("requestLocationPermission", false);
    }

    /**
     * Null covers a missing file, no videoConfig, and an absent or empty videos array. The JSON
     * field beginTime maps to startTime, and filePath maps to videoPath, which is "" when absent.
     */
    public static List<VideoEffectConfig> getVideoEffectConfigs(String effectPath) throws Exception {
        boolean isFileExist = FileUtil.checkIfFileExists(effectPath);
        if (!isFileExist) {
            return null;
        }
        JSONObject object = readJsonFile(effectPath);
        JSONObject videoConfigObject = object.optJSONObject("videoConfig");
        if (videoConfigObject == null) {
            return null;
        }
        JSONArray array = videoConfigObject.optJSONArray("videos");
        if (array != null && array.length() > 0) {
            List<VideoEffectConfig> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.optJSONObject(i);
                if (itemObject == null) {
                    continue;
                }
                VideoEffectConfig config = new VideoEffectConfig();
                config.videoPath = itemObject.optString("filePath");
                config.startTime = itemObject.optLong("beginTime", 0);
                config.endTime = itemObject.optLong("endTime", 0);
                config.audioEnable = itemObject.optBoolean("audioEnable", false);
                list.add(config);
            }
            return list;
        }
        return null;
    }
    /**
     * Does not check that the file exists, so a missing file throws from readJsonFile. Returns
     * null when videoConfig, mergedVideo, its inner videoConfig or the rect array is absent.
     */
    public static MergedVideoConfig getMergedVideoConfig(String effectPath) throws Exception {

        JSONObject object = readJsonFile(effectPath);
        JSONObject videoConfigObject = object.optJSONObject("videoConfig");
        if (videoConfigObject == null) {
            return null;
        }
        JSONObject mergedVideoObject = videoConfigObject.optJSONObject("mergedVideo");
        if (mergedVideoObject == null) {
            return null;
        }
        String url = mergedVideoObject.optString("url");
        JSONObject configObject = mergedVideoObject.optJSONObject("videoConfig");
        if (configObject == null) {
            return null;
        }
        int count = configObject.optInt("count");
        JSONArray array = configObject.optJSONArray("rect");
        if (array == null) {
            return null;
        }

        MergedVideoConfig config = new MergedVideoConfig();
        // The path comes from the outer mergedVideo.url, while count and rect come from the nested
        // videoConfig object. An empty rect array still returns a config, with no rects added.
        config.videoPath = mergedVideoObject.optString("url");
        config.videoConfig.count = count;

        for (int i = 0; i < array.length(); i++) {
            JSONObject itemObject = array.optJSONObject(i);
            if (itemObject == null) {
                continue;
            }
            MergedVideoConfig.VideoRect videoRect = new MergedVideoConfig.VideoRect();
            videoRect.x = itemObject.optDouble("x", 0);
            videoRect.y = itemObject.optDouble("y", 0);
            // Absent x and y default to 0.0, and absent width and height default to 2. A rect item
            // of {"x":0.5} therefore yields x 0.5, y 0, width 2, height 2.
            videoRect.width = itemObject.optInt("width", 2);
            videoRect.height = itemObject.optInt("height", 2);
            config.videoConfig.rect.add(videoRect);
        }
        return config;
    }

    /**
     * Sets the top-level duration and, on each object in filter_list, both endTime and duration to
     * the same value. With no filter_list, array is null, the loop throws inside the try and is
     * only logged, and the file is left untouched because the rewrite comes after the loop.
     */
    public static void changeEffectDuration(String effectPath, String originContent, int duration) {
        try {
            JSONObject object = readJsonFile(effectPath);
            object.put("duration", duration);
            JSONArray array = object.optJSONArray("filter_list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.optJSONObject(i);
                if (itemObject == null) {
                    continue;
                }
                itemObject.put("endTime", duration);
                itemObject.put("duration", duration);
            }
            // The file is deleted and then written again from the edited tree. The whole object is
            // re-serialised, so key order and formatting may differ from the input.
            FileUtil.deleteFile(effectPath);
            FileTextWriter.writeText(effectPath, object.toString());
        } catch (Exception e) {
            MLog.error("EffectUtils", "change effect duration failure");
        }

    }

    /**
     * Holds one filter's Width and Height as read from its paramf object.
     */
    public static class FrameSize {
        private double width;

        public double getWidth() {
            return width;
        }

        private double height;


        public FrameSize(double width, double height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Never returns null. A missing file or missing filter_list gives an empty list, and an
     * exception part-way through returns the sizes gathered before it. Entries without paramf are
     * skipped, so list positions need not match filter_list positions. A missing Width or Height
     * is 0.
     */
    public static List<FrameSize> getFrameSizes(String effectPath) {
        List<FrameSize> list = new ArrayList<>();
        try {
            JSONObject object = readJsonFile(effectPath);
            JSONArray array = object.optJSONArray("filter_list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.optJSONObject(i);
                if (itemObject == null) {
                    continue;
                }

                JSONObject paramfObject = itemObject.optJSONObject("paramf");
                if (paramfObject == null) {
                    continue;
                }
                double width = paramfObject.optDouble("Width", 0);
                double height = paramfObject.optDouble("Height", 0);
                FrameSize frameSize = new FrameSize(width, height);
                list.add(frameSize);
            }

        } catch (Exception e) {
            MLog.error("EffectUtils", "change effect duration failure");
        }

        return list;
    }

    /**
     * Lines are joined with no separator because readLine strips line endings. That is harmless
     * between JSON tokens, but the breaks are lost. The reader is closed by try-with-resources
     * even when parsing fails.
     */
    private static JSONObject readJsonFile(String configFile) throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)))) {
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            return new JSONObject(content.toString());
        }
    }

    /**
     * An empty or missing AppConfig value is a no-op. Otherwise the whole string is handed to
     * setDynamicParam unparsed. The two methods below follow the same pattern with their own keys.
     */
    public static void applyUploadTextureType() {
        String s = AppConfig.INSTANCE.getString("upload_texture_type","");
        if (!TextUtils.isEmpty(s)) {
            DynamicParamConfig.getInstance().setDynamicParam(s);
        }
    }

    public static void applyUseNativeWindow() {
        String s = AppConfig.INSTANCE.getString("use_nativewindow","");
        if (!TextUtils.isEmpty(s)) {
            DynamicParamConfig.getInstance().setDynamicParam(s);
        }
    }

    public static void applyHardDecodeSetting() {
        String s = AppConfig.INSTANCE.getString("template_basevideoview_hard_decode_setting","");
        if (!TextUtils.isEmpty(s)) {
            DynamicParamConfig.getInstance().setDynamicParam(s);
        }
    }


    /**
     * keyChanged ignores which key changed and moves the work off the calling thread. Because the
     * flag is set after the first run and stays true, later changes to the config value are not
     * pushed to DynamicParamConfig again.
     */
    static final class HardDecodeSettingListener implements ConfigChangeListener {
        @Override
        public void keyChanged(@NotNull String key) {
            YYTaskExecutor.execute(() -> applyHardDecodeOnce());
        }

        private static void applyHardDecodeOnce() {
            if (!EffectUtils.hardDecodeApplied) {
                EffectUtils.applyHardDecodeSetting();
                EffectUtils.hardDecodeApplied = true;
            }

        }
    }

    static final class UploadTextureTypeListener implements ConfigChangeListener {
        @Override
        public void keyChanged(@NotNull String key) {
            YYTaskExecutor.execute(() -> applyUploadTextureOnce());
        }

        private static void applyUploadTextureOnce() {
            if (!EffectUtils.uploadTextureApplied) {
                EffectUtils.applyUploadTextureType();
                EffectUtils.uploadTextureApplied = true;
            }

        }
    }

    static final class NativeWindowSettingListener implements ConfigChangeListener {
        @Override
        public void keyChanged(@NotNull String key) {
            YYTaskExecutor.execute(() -> applyNativeWindowOnce());
        }

        private static void applyNativeWindowOnce() {
            if (!EffectUtils.nativeWindowApplied) {
                EffectUtils.applyUseNativeWindow();
                EffectUtils.nativeWindowApplied = true;
            }

        }
    }
}
