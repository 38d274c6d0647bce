// Stand-in for the media SDK's filter session manager (gpuimagefilter.decoded.FilterSessionManager):
// hands out sessions with increasing ids.
package com.zalsaza.gpuimagefilter.decoded;

public class FilterSessionManager {
    private static final FilterSessionManager sInstance = new FilterSessionManager();
    private int mNextId = 1;

    public static FilterSessionManager getInstance() {
        return sInstance;
    }

    public synchronized FilterSession getSession() {
        return new FilterSession(mNextId++);
    }
}
