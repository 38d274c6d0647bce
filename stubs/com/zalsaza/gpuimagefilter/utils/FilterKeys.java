// Stand-in for the media SDK's filter parameter keys (gpuimagefilter.utils.FilterKeys).
package com.zalsaza.gpuimagefilter.utils;

public class FilterKeys {
    public static final String KEY_START_TIME = "startTime";
    public static final String KEY_SOURCE_LIST = "sourceList";
    public static final String KEY_FACE_DETECT = "faceDetect";
}
