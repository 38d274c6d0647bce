/*
 * Holds one input slot of a template as Gson reads it from JSON, with keys taken from the
 * SerializedName annotations, plus nested records for dropdown choices, text keys, image effects
 * and camera takes. The TYPE_ and ST_ constants are the string values used for type and
 * stringType, and most other fields only matter for some types. The few methods derive data from
 * path: its extension, and side files named after it under a material directory. getMultiPath
 * turns the legacy string list into InputMultiBean entries on first use, and clone gives a shallow
 * copy.
 */
package com.template.edit.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;
import com.template.util.FileUtil;
import com.template.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InputBean implements Serializable, Cloneable {

    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_LYRIC_STRING = "lyric";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_RESOURCE = "resource"; // 音乐锥和音乐的结合体
    public static final String TYPE_CAMERA = "camera"; // 自定义相机

    public static final String TYPE_MULTI_VIDEO = "multi_video"; // 多选视频素材
    public static final String TYPE_MULTI_IMAGE = "multi_image"; // 多选图片素材
    public static final String TYPE_SMART_VIDEO = "smart_video";
    public static final String TYPE_AI_IMAGE = "ai_image";  // AI FACE
    public static final String TYPE_OPEN_CAMERA = "open_camera"; //开启相机 跟videoplayer一个页面
    public static final String TYPE_SEGMENT_IMAGE = "segment_image"; //直接分割后图片
    public static final String TYPE_FULL_CAMERA = "full_camera"; //全屏相机
    public static final String TYPE_EFFECT = "effect";

    public static final String ST_REGULAR = "regular"; // 普通格式的string
    public static final String ST_DATE = "date"; // 日期string
    public static final String ST_NUMBER = "number"; // 仅数字string
    public static final String ST_ENGLISH = "english"; // 英文string
    public static final String ST_CHINESE = "chinese"; // 中文string
    public static final String ST_TIME = "time"; // 时长string

    /**
     * Values for the multiline field; the field defaults to MULTILINE_OFF when the JSON omits it.
     */
    public static final int MULTILINE_OFF = 0;
    public static final int MULTILINE_ON = 1;

    @SerializedName("dropdown")
    public List<Dropdown> dropdown; // 下拉框内容（单选）
    @SerializedName("id")
    public String id = "";
    @SerializedName("multi_dir")
    public String multiDir = ""; // 多路输入目录
    @SerializedName("type") // music/string/image/video/resource
    public String type = "";
    @SerializedName("auto_segmenting")
    public boolean autoSegmenting = false;
    @SerializedName("path")
    public String path = ""; // 默认路径、用于单输入，string类型存text、image存path
    /**
     * Receives the JSON multi_path key as plain strings; within this class only getMultiPath reads
     * it.
     */
    @SerializedName("multi_path")
    private List<String> oldMultiPath = new ArrayList<>(); // multi_path多选配置，目前用于图片
    /**
     * Has no SerializedName and starts empty; getMultiPath fills it from oldMultiPath, so read it
     * through that method rather than directly.
     */
    public List<InputMultiBean> multiPath = new ArrayList<>(); // multi_path多选配置，目前用于图片
    @SerializedName("min_path_count")
    public int minPathCount = 1;
    @SerializedName("uiinfo_path")
    public String uiinfoPath = "";            //下拉框实际展示的图片
    @SerializedName("model")
    public List<String> webModel = new ArrayList<>();
    /**
     * -1 is the value the tts_volume, tts_speed and tts_pit settings keep when the JSON omits
     * them.
     */
    @SerializedName("tts_volume")
    public int ttsVolume = -1; // 配音配置
    @SerializedName("tts_speed")
    public int ttsSpeed = -1;
    @SerializedName("tts_pit")
    public int ttsPit = -1;

    @SerializedName("max_length")
    public int maxLength = 0;

    @SerializedName("keys")
    public List<Key> keys;
    @SerializedName("tts_path")
    public String ttsPath;
    @SerializedName("tts_name")
    public String ttsName;
    @SerializedName("mask")
    public String mask; // LocationPropertyAnim特效蒙版
    @SerializedName("maskBg")
    public String maskBg; // LocationPropertyAnim特效蒙版
    @SerializedName("venus_segment")
    public String venusSegment;
    @SerializedName("group")
    public String group; // 用于区分大模型，声音驱动，风格目前有人像和二次元

    @SerializedName("random_text_from_file")
    public String randomTextFromFile = null;

    @SerializedName("title")
    public String title = "";
    @SerializedName("tips")
    public String tips = "";
    @SerializedName("width")
    public int width = 0;
    @SerializedName("height")
    public int height = 0;

    @SerializedName("font_path")
    public String fontPath;

    @SerializedName("font_name")
    public String fontName;

    @SerializedName("multi_venus_segment")
    public List<String> multiVenusSegment = new ArrayList<>();

    @SerializedName("ignore_valid")
    public boolean ignoreValid = false;
    // 当且仅当type = resource，path是个空文件，originPath是音乐的链接
    // 当素材里面带字体的时候，path是字体文件的路径，originPath是字体链接
    @SerializedName("origin_path")
    public String originPath = "";

    @SerializedName("string_type")
    public String stringType = "string"; // 当type是string的时候，输出的文字类型是什么

    @SerializedName("aspectRatioType")
    public int aspectRatioType = 3; // 裁剪的宽高比 1 - 3:4  ，2 - 4:3   ，3，16:9
    @SerializedName("multiline")
    public int multiline = MULTILINE_OFF;
    @SerializedName("auto_wrap_length")
    public int autoWraoLength = -1;
    @SerializedName("auto_scale_fit")
    public boolean autoScaleFit = false;
    @SerializedName("auto_transition")
    public boolean autoTransition = false;
    @SerializedName("need_face")
    public boolean needFace = false;
    @SerializedName("need_full_face")
    public boolean needFullFace = false;

    @SerializedName("image_effect")
    public List<ImageEffect> imageEffect;

    @SerializedName("multi_camera_info")
    public List<CameraInfo> multiCameraInfo;

    public Serializable selectData = null; //用户选中数据，用于UI操作后刷新
    /** 导出配置外段视频路径（局部） */
    @SerializedName("segments")
    public String segmentRelativePath;

    /**
     * When multiPath is empty, each oldMultiPath string becomes an InputMultiBean with width and
     * height 0, no scale fit, an empty mask, maxLength 0 and aspectRatioType 3, the same values
     * InputMultiBean declares as defaults. The list is appended to in place, so later calls find
     * it non-empty and return it unchanged: with ["a.jpg","b.jpg"] the first call yields two
     * entries, and so does every later call.
     */
    public List<InputMultiBean> getMultiPath() {
        if (multiPath.size() <= 0 && oldMultiPath.size() >= 0) {
            // 兼容老数据
            for(String oldPath : oldMultiPath){
                multiPath.add(new InputMultiBean(oldPath,  0, 0, false, "", 0, 3));
            }
        }

        return multiPath;
    }


    /**
     * Cache for pathExtension(). It stays null while path is empty or has no dot, so the split is
     * retried on every call in those cases.
     */
    private String pathExtension = null;
    /**
     * Takes the text after the last dot of path, keeping the dot: "Resources/a.mp4" gives ".mp4",
     * while "clip" gives null. The first non-null result is kept, even if path is changed later.
     */
    public String pathExtension() {
        if (pathExtension == null && !StringUtil.isEmpty(path)) {
            final String[] split = path.split("\\.");
            if (split.length > 1) {
                pathExtension = "." + split[split.length - 1];
            }
        }
        return pathExtension;
    }

    // 判断音乐是否有随选歌词
    public boolean hasMusicLyric(String materialPath) {
        return FileUtil.isFileExist(getMusicLyric(materialPath));
    }

    // 获取音乐存储歌词的路径
    public String getMusicLyric(String materialPath) {
        return materialPath + path + ".oflrc";
    }

    /**
     * Uses the same naming as getMusicLyric with a .segments suffix, e.g. "/m/song.mp3.segments".
     */
    public String getMusicSegmentFilePath(String materialPath) {
        return materialPath + path + ".segments";
    }

    /**
     * Object.clone copies the fields one by one, so lists, nested beans and selectData stay shared
     * with the original, and the cached pathExtension is copied too. Because the class implements
     * Cloneable, the catch branch is not reached.
     */
    @Override
    public InputBean clone(){
        InputBean bean = null;
        try{
            bean = (InputBean)super.clone();
        }catch(CloneNotSupportedException e) {
            System.out.println(e);
        }
        return bean;
    }


    /**
     * One choice of a single-select dropdown. It reuses the path, uiinfo_path and
     * random_text_from_file keys of the outer bean for that choice.
     */
    public static class Dropdown implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("path")
        public String path;
        @SerializedName("uiinfo_path")
        public String uiinfoPath;
        @SerializedName("video_path")
        public String videoPath;
        @SerializedName("random_text_from_file")
        public String randomTextFromFile = null;
    }

    /**
     * A span of text from startIndex to endIndex, tagged with key and a replacement value; the
     * indices are not checked here.
     */
    public static class Key implements Serializable{
        @SerializedName("start_index")
        public int  startIndex;
        @SerializedName("end_index")
        public int  endIndex;
        @SerializedName("key")
        public String key;
        @SerializedName("replace_value")
        public String replaceValue;
    }

    /*
     "image_effect": [
                {
                    "locus_keyframe": "[[[0.1,0.2],[0.2,0.3]],[[0.3,0.4],[0.4,0.5]]]",
                    "effect_path": "Resources/Effect",
                    "background_path": "Resources/background.jpg",
                    "image_path": "Resources/background.jpg"
                },
                {
                    "locus_keyframe": "[[[0.1,0.2],[0.2,0.3]],[[0.3,0.4],[0.4,0.5]]]",
                    "effect_path": "Resources/Effect",
                    "background_path": "Resources/background.jpg",
                    "image_path": "Resources/background.jpg"
                }
            ]
     */
    public static class ImageEffect implements Serializable{
        /**
         * Kept as the raw JSON string shown in the sample above; this class does not parse it.
         */
        @SerializedName("locus_keyframe")
        public String locusKeyframe;
        @SerializedName("effect_path")
        public String effectPath;
        @SerializedName("background_path")
        public String backgroundPath;
        @SerializedName("image_path")
        public String imagePath;
    }
    /*
    "multi_camera_info": [
                {
                    "speed": 0.25,
                    "output_path": "camera1.mp4",
                    "output_width": 720,
                    "output_height": 1280,
                    "preview_padding": 0,
                    "effect_path": "Resources/effect",
                    "front_camera": true,
                    "need_alpha": false,
                    "background_music": "Resources/background.mp3"
                },
                {
                    "speed": 0.5,
                    "output_path": "camera2.mp4",
                    "output_width": 720,
                    "output_height": 1280,
                    "preview_padding": 0,
                    "effect_path": "Resources/facebeauty",
                    "front_camera": false,
                    "need_alpha": false,
                    "background_music": "Resources/background.mp3"
                }
            ]
     */
    public static class CameraInfo implements Serializable{
        public static final String NORMAL_EFFECT = "NORMAL_EFFECT";
        /**
         * Defaults to 1.0 when the JSON omits it; the sample uses 0.25 and 0.5.
         */
        @SerializedName("speed")
        public float speed = 1.0f;
        @SerializedName("output_path")
        public String outputPath;
        @SerializedName("output_width")
        public int outputWidth;
        @SerializedName("output_height")
        public int outputHeight;
        @SerializedName("preview_padding")
        public int previewPadding;
        @SerializedName("effect_path")
        public String effectPath;
        /**
         * frontCamera, switchCamera and enableShadow default to true when absent, unlike the other
         * booleans here.
         */
        @SerializedName("front_camera")
        public boolean frontCamera = true;
        @SerializedName("switch_camera")
        public boolean switchCamera = true;
        @SerializedName("need_alpha")
        public boolean needAlpha;
        @SerializedName("background_music")
        public String backgroundMusic;
        @SerializedName("enable_shadow")
        public boolean enableShadow = true;
        /**
         * countDown and recordDuration default to 0 when absent.
         */
        @SerializedName("count_down")
        public int countDown = 0;
        @SerializedName("record_duration")
        public int recordDuration = 0;

        /**
         * 拍摄视频时判断视频前景还是图片前景
         */
        public boolean isTakeVideo() {
            // Matches only the end of outputPath, case-sensitively: "camera1.mp4" and "a.gif"
            // count as video, while "a.png", "a.MP4" and null do not.
            if (outputPath != null && (outputPath.endsWith("mp4") || outputPath.endsWith("gif"))) {
                return true;
            }
            return false;
        }
    }
}
