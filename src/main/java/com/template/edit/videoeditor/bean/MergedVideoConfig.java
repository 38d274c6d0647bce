/*
 * Describes a merged video: the path of the result plus the split regions it was built from, each
 * placed by fractional x and y offsets and given a size.
 */
package com.template.edit.videoeditor.bean;

import java.util.ArrayList;
import java.util.List;

public class MergedVideoConfig {

    /**
     * 合并后的视频路径
     */
    public String videoPath = "";

    /**
     * json串中的video对象，合并前的视频分裂区
     */
    public VideoConfig videoConfig = new VideoConfig();

    /**
     * 一个分裂区包含若干素材
     */
    public static class VideoConfig {
        public int count = 0;       //分裂区个数
        /**
         * Kept apart from count, so whoever fills this list also has to keep count in step with
         * rect.size().
         */
        public List<VideoRect> rect = new ArrayList<>();
    }

    /**
     * 每一个分区的位置和宽高
     */
    public static class VideoRect {
        public double x = 0;    //区域最左角点相对左上角点的距离/最初模板画布宽度
        public double y = 0;    //区域最上角点相对左上角点的距离/最初模板画布高度
        public int width = 2;
        public int height = 2;
    }
}
