/*
 * Carries the settings for one video edit: background music with its volume and start time, source
 * paths, what to play, and template options such as face masks, random filters, effect mappings,
 * spectrum use and transitions. VideoPlayInfo records whether playback uses a list of segments or
 * a merged split-region video, and its clear() returns it to an empty segment list.
 */
package com.template.edit.videoeditor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoEditBean implements Serializable {

    /**
     * 背景音乐路径
     */
    public String mBgMusicPath;

    /**
     * 背景音乐音量调整率
     */
    public float mBgMusicVolRate = 1f;

    /**
     * 背景视频音量调整率
     */
    public float mBgVideoVolRate = 1f;

    /**
     * 背景音乐起始时间
     */
    public int mBgMusicStartTime = 0;

    /**
     * 视频时长
     */
    public long mVideoDuration = -1;

    /**
     * 魔法视频音效
     */
    public ArrayList<Integer> mMagicAudioIds;

    /**
     * 魔法视频原始素材
     */
    public String mSrcVideoPath;

    /**
     * 视频播放信息
     */
    public final VideoPlayInfo mVideoPlayInfo = new VideoPlayInfo();

    /**
     * V2模板相关的配置项
     */
    public boolean needModeling = false;// 人脸带遮罩使用

    public boolean useEffectMapping = false;

    public List<MultiMappingModel> multiMapping = new ArrayList<>();

    public String faceDetectFile = "";//人脸带遮罩的特征文件路径
    /**
     * List form beside faceDetectFile; the two are separate fields and nothing here fills one from
     * the other.
     */
    public List<String> faceDetectFiles = new ArrayList<>();//人脸带遮罩的特征文件路径列表

    @Deprecated
    public String randomFilterParam = "";//随机滤镜的模型文件路径

    /**
     * Holds several model paths, next to the deprecated single randomFilterParam above.
     */
    public List<String> randomFilterParams = new ArrayList<>();//随机滤镜的模型文件路径

    /**
     * Transition layout whose getCompositorJson output describes the videos, transitions and clip
     * rectangles.
     */
    public VideoTransitionBean videoConfig = new VideoTransitionBean();

    public boolean needFrequency = false;// 频谱图使用

    /**
     * 视频播放信息
     */
    public static class VideoPlayInfo implements Serializable {
        /**
         * 播放的视频类型
         */
        public VideoType type = VideoType.VIDEO_LIST;


        /**
         * 视频片段列表
         */
        public List<VideoEffectConfig> videoList = new ArrayList<>();


        /**
         * 合成视频信息
         */
        public MergedVideoConfig mergedVideo = null;


        /**
         * Restores the initial state: no segments, no merged video, type VIDEO_LIST. The list is
         * emptied in place, so any caller holding a reference to videoList sees it cleared too.
         */
        public void clear(){
            videoList.clear();
            mergedVideo = null;
            type = VideoType.VIDEO_LIST;
        }
    }

    /**
     * 视频编号
     */
    public enum VideoType {
        /**
         * Codes are 0, 1 and 99, with MERGED_VIDEO and TRANSITION_VIDEO both mapped to 1, so
         * number() alone cannot tell those two apart.
         */
        VIDEO_LIST(0),          //单个视频
        MERGED_VIDEO(1),        //分裂区视频
        TRANSITION_VIDEO(1),    //带转场视频
        NO_FOUND(99);           //视频没找到

        private int number;

        VideoType(int number) {
            this.number = number;
        }

        public int number() {
            return number;
        }
    }

    /**
     * Pairs an effect file path with a video count and an image count.
     */
    public static class MultiMappingModel implements Serializable{
        public String effectPath;

        public int videoCount;

        public int imageCount;
    }

}
