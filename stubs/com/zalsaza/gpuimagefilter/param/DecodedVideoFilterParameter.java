// Stand-in for the media SDK's decoded-video filter parameter (gpuimagefilter.param.DecodedVideoFilterParameter).
package com.zalsaza.gpuimagefilter.param;

import com.zalsaza.facedetection.model.FaceDetectResult;

import java.util.ArrayList;
import java.util.List;

public class DecodedVideoFilterParameter extends FilterParameter {
    public static class VideoInfo {
        public String videoPath;
        public long startTime;
    }

    public Object mFilterMessageCallbackRef;
    public String mEffectPath;
    public List<VideoInfo> mVideoInfoList = new ArrayList<>();
    public FaceDetectResult mDataDetectionPointInfo;
    public List<String> mFilterMessages = new ArrayList<>();
    public String mUIConf;
}
