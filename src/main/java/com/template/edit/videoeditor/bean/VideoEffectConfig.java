/*
 * One video segment: its file, start and end times, and whether its audio plays.
 */
package com.template.edit.videoeditor.bean;

public class VideoEffectConfig {

    /**
     * 视频起始时间
     */
    public long startTime;

    /**
     * 视频终点时间
     */
    public long endTime;

    /**
     * 视频路径
     */
    public String videoPath;

    /**
     * 是否启用音频
     */
    public boolean audioEnable;
}
