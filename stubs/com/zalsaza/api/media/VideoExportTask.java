// Stand-in for the media SDK's video exporter (api.media.VideoExportTask). The renderer is not
// rebuilt: export() writes the source video to the output file on its own thread, with progress,
// end or error reported to the listener; the effects added to the filter session are kept in memory.
package com.zalsaza.api.media;

import android.content.Context;

import com.zalsaza.gpuimagefilter.decoded.GpuFilterEditor;
import com.zalsaza.toolbox.file.MediaFiles;

import java.util.Collections;

public class VideoExportTask extends MediaPlayer {
    private final String mSrc;
    private final String mDst;
    private final GpuFilterEditor mFilterSession = new GpuFilterEditor();
    private float mScale = 1f;
    private int mCrf = 23;
    private float mBitrate;

    public VideoExportTask(Context context, String src, String dst, Object options) {
        mSrc = src;
        mDst = dst;
    }

    public GpuFilterEditor getFilterSession() {
        return mFilterSession;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public void setCrf(int crf) {
        mCrf = crf;
    }

    public void setBitrate(float mbps) {
        mBitrate = mbps;
    }

    public void export() {
        runAsync("VideoExportTask", () -> MediaFiles.join(Collections.singletonList(mSrc), mDst, this::progress));
    }
}
