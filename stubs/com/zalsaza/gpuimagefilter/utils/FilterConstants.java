// Stand-in for the media SDK's filter constants (gpuimagefilter.utils.FilterConstants).
package com.zalsaza.gpuimagefilter.utils;

public class FilterConstants {
    public static final int NO_ID = -1;
}
