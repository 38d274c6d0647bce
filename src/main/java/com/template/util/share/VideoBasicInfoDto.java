package com.template.util.share;

/**
 * What the small-video player needs of one video.
 */
public class VideoBasicInfoDto {
    /** Id of the video resource (0 when unknown). */
    public long resid;
    /** Address of the video. */
    public String resUrl;
    /** Length in ms. */
    public int duration;
    /** How often it was watched (ranks videos to prepare first). */
    public long watchCount;
}
