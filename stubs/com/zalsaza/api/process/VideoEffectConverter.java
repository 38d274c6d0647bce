// Stand-in for the media SDK's effect converter (api.process.VideoEffectConverter). The effect
// renderer is not rebuilt: startProcess() writes the source to the destination on its own thread,
// with progress, end or error reported to the listener; the filter group is kept in memory.
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.api.common.MediaJob;
import com.zalsaza.gpuimagefilter.decoded.GpuFilter;
import com.zalsaza.toolbox.file.MediaFiles;

import java.util.Collections;

public class VideoEffectConverter extends MediaJob {
    private final String mSrc;
    private final String mDst;
    private final GpuFilter mFilterGroup = new GpuFilter();
    private int mVideoQuality;
    private float mKeyFrameInterval;

    public VideoEffectConverter(Context context, String src, String dst, Object options) {
        mSrc = src;
        mDst = dst;
    }

    public void setVideoQuality(int quality) {
        mVideoQuality = quality;
    }

    public void setKeyFrameInterval(float seconds) {
        mKeyFrameInterval = seconds;
    }

    public GpuFilter getFilterGroup() {
        return mFilterGroup;
    }

    public void startProcess() {
        runAsync("VideoEffectConverter", () -> MediaFiles.join(Collections.singletonList(mSrc), mDst, this::progress));
    }
}
