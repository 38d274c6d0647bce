// Stand-in for the media SDK's video converter/exporter (api.process.VideoConverter). Encoding is
// not rebuilt: start() writes the source to the destination, execute() writes the inputs to the
// output file (one copied, several joined), each on its own thread with progress, end or error
// reported to the listener; filters are kept in memory.
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.api.config.do_;
import com.zalsaza.api.do_.byte_;
import com.zalsaza.gpuimagefilter.decoded.GpuFilter;
import com.zalsaza.gpuimagefilter.decoded.int_;
import com.zalsaza.toolbox.file.MediaFiles;

import java.util.Collections;
import java.util.List;

public class VideoConverter extends byte_ {
    private String mSrc;
    private final GpuFilter mGpuFilter = new GpuFilter();
    private int mCrf = 23;
    private float mBitRate;
    private float mScale = 1f;

    public VideoConverter(Context context) {
        super(context);
    }

    public VideoConverter(Context context, String src, String dst, Object options) {
        super(context);
        mSrc = src;
        mOutputFile = dst;
    }

    public void setFrameRate(float frameRate) {
        strictfp__2(frameRate);
    }

    public void setInputs(List<? extends do_> inputs) {
        arceo(inputs);
    }

    public void setCrf(int crf) {
        mCrf = crf;
    }

    public void setBitRate(float mbps) {
        mBitRate = mbps;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public int_ getGpuFilter() {
        return mGpuFilter;
    }

    public void start() {
        final String src = mSrc, dst = mOutputFile;
        runAsync("VideoConverter", () -> MediaFiles.join(Collections.singletonList(src), dst, this::progress));
    }
}
