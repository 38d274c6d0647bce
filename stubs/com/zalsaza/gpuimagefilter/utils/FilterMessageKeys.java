// Stand-in for the media SDK's filter message keys (gpuimagefilter.utils.FilterMessageKeys).
package com.zalsaza.gpuimagefilter.utils;

public class FilterMessageKeys {
    public static final String KEY_FILTER_MESSAGE = "filterMessage";
}
