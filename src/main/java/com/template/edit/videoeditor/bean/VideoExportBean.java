package com.template.edit.videoeditor.bean;

import java.io.Serializable;

/**
 * What one export writes: the output path, the edit (source video, background music), the
 * duration in ms, the watermark flag (1 = on), the preview's mixed effect audio and the bitrate.
 */
public class VideoExportBean implements Serializable {
    public String dstPath;
    public int videoDuration;
    public VideoEditBean videoEditBean;
    public int mWatermark;
    public String mMagicAudioFilePath;
    private int videoBitrate;

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    @Override
    public String toString() {
        return "VideoExportBean{dstPath=" + dstPath + ", videoDuration=" + videoDuration
                + ", src=" + (videoEditBean == null ? null : videoEditBean.mSrcVideoPath)
                + ", bgMusic=" + (videoEditBean == null ? null : videoEditBean.mBgMusicPath)
                + ", watermark=" + mWatermark + ", magicAudio=" + mMagicAudioFilePath
                + ", bitrate=" + videoBitrate + "}";
    }
}
