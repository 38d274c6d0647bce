// Stand-in for the media SDK's media sample (com.zalsaza.ymrmodel.YYMediaSample).
package com.zalsaza.ymrmodel;

public class YYMediaSample {
    public long mTimestampMs;
    public int mWidth;
    public int mHeight;
    public int mTextureId;
}
