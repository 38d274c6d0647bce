// Stand-in for the media SDK's filter base (gpuimagefilter.decoded.BaseFilter). No GL pipeline: a
// filter holds its parameters, its cached messages and an output texture id; no filter is chained
// after it here.
package com.zalsaza.gpuimagefilter.decoded;

import android.content.Context;

import com.zalsaza.gpuimagefilter.param.FilterParameter;
import com.zalsaza.gpuimagefilter.utils.OffscreenTexture;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class BaseFilter {
    public static class FilterInfo {
        public Map<Integer, FilterParameter> parameters = new TreeMap<>();
    }

    private static int sNextContext = 1;

    protected int mFilterId = -1;
    protected int mOFContext;
    protected FilterInfo mFilterInfo = new FilterInfo();
    protected int mOPType;
    protected Object mFilterMessageCallbackRef;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected boolean mUseForPlayer;
    protected OffscreenTexture mTexture;
    protected String mUIConf;
    protected final List<String> mPendingMessages = new ArrayList<>();
    protected final List<String> mSentMessages = new ArrayList<>();
    protected long mLastMessageTimeMs = -1;
    protected boolean mCallbackRegistered;

    public void init(Context context, int outputWidth, int outputHeight, boolean isStartWithMC, int netMode) {
        synchronized (BaseFilter.class) {
            mOFContext = sNextContext++;
        }
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
        mUseForPlayer = isStartWithMC;
        mTexture = new OffscreenTexture();
    }

    public void destroy() {
        mPendingMessages.clear();
    }

    protected abstract void updateParams();

    public abstract boolean processMediaSample(YYMediaSample sample, Object userData);

    protected void cacheFilterMessageInfo(List<String> messages) {
        mPendingMessages.addAll(messages);
    }

    protected void setFilterUIConf(String uiConf) {
        mUIConf = uiConf;
    }

    protected void registerOFCallbackMsg() {
        mCallbackRegistered = true;
    }

    /** Sends the cached messages with the sample time they went out at. */
    protected void processSendMessage(long timestampMs) {
        mLastMessageTimeMs = timestampMs;
        mSentMessages.addAll(mPendingMessages);
        mPendingMessages.clear();
    }

    protected void drawToFrameBuffer(YYMediaSample sample) {
        sample.mTextureId = mTexture.getTextureId();
        sample.mWidth = mOutputWidth;
        sample.mHeight = mOutputHeight;
    }

    /** Hands the sample to the filters chained after this one: none here. */
    protected void deliverToDownStream(YYMediaSample sample) {
    }
}
