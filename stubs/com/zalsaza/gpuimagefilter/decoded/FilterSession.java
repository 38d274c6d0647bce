// Stand-in for the media SDK's filter session (gpuimagefilter.decoded.FilterSession).
package com.zalsaza.gpuimagefilter.decoded;

public class FilterSession {
    private final int mSessionId;

    FilterSession(int sessionId) {
        mSessionId = sessionId;
    }

    public int getSessionId() {
        return mSessionId;
    }
}
