// Stand-in for the media SDK's obfuscated filter callbacks (gpuimagefilter.decoded.void_ =
// FilterCallbacks; do_ = OnReadyListener with ze() = onReady()).
package com.zalsaza.gpuimagefilter.decoded;

import com.zalsaza.gpuimagefilter.filter.FilterCallbacks;

public class void_ {
    public interface do_ extends FilterCallbacks.OnReadyListener {
        void ze();

        @Override
        default void onReady() {
            ze();
        }
    }
}
