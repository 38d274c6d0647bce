// Stand-in for the media SDK's filter callbacks (gpuimagefilter.filter.FilterCallbacks).
package com.zalsaza.gpuimagefilter.filter;

public class FilterCallbacks {
    public interface OnReadyListener {
        void onReady();
    }
}
