/*
 * Runs an OrangeFilter effect on each incoming sample, using the sample's texture plus frames from
 * zero or more decoded video files as extra inputs. updateParams reads bit flags from each
 * parameter. These flags create or update the effect, rebuild the decoders and texture arrays, and
 * set face data, messages, the callback and the UI config. While effectReady is set,
 * processMediaSample fills input slot 0 from the sample and the later slots from decoders whose
 * time window covers the sample. It then applies the effect into mTexture and draws it. init must
 * run first, since it creates the decoder list, renderer, frame data and arrays.
 */
package com.zalsaza.gpuimagefilter.decoded;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;

import com.orangefilter.OrangeFilter;
import com.orangefilter.OrangeFilter.OF_FaceFrameData;
import com.orangefilter.OrangeFilter.OF_FrameData;
import com.orangefilter.OrangeFilter.OF_Texture;
import com.zalsaza.gpuimagefilter.param.DecodedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.DecodedVideoFilterParameter.VideoInfo;
import com.zalsaza.gpuimagefilter.param.FilterParameter;
import com.zalsaza.gpuimagefilter.utils.VideoDecoder;
import com.zalsaza.toolbox.gles.render.GlTextureRenderer;
import com.zalsaza.toolbox.gles.utils.GlConstants;
import com.zalsaza.toolbox.gles.utils.GlUtils;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DecodedVideosFilter extends BaseFilter {

    private static final String TAG = "DecodedVideosFilter";

    /**
     * Position i in this list feeds inputTextures[i + 1]; the list is rebuilt by
     * setupVideoDecoders and its decoders are destroyed in destroy.
     */
    private List<VideoDecoder> videoDecoders;

    /**
     * Slot 0 holds the sample and slot i+1 holds decoder i. Init gives both arrays a single slot,
     * and a parameter with bit 0x40 resizes them; processMediaSample indexes them whenever
     * effectReady is set.
     */
    OF_Texture[] inputTextures = null;
    OF_Texture[] outputTextures = null;
    /**
     * init sets this renderer to GL_TEXTURE_EXTERNAL_OES, so it can draw decoder output textures
     * into each decoder's own 2D texture.
     */
    private GlTextureRenderer textureRenderer = null;

    /**
     * OF特效是否准备好了，对应的特效是否能正常运行
     * */
    private boolean effectReady = false;
    /**
     * faceFrameDataArr stays null until a bit-8 parameter carries detection info, and
     * processMediaSample skips prepareFrameData while it is null.
     */
    private OF_FrameData mFrameData = null;

    @Override
    public void init(Context context, int outputWidth, int outputHeight, boolean isStartWithMC, int netMode ) {
        GlUtils.checkGlError("init start");
        super.init(context, outputWidth, outputHeight, isStartWithMC, netMode);
        GlUtils.checkGlError("init end");
        Logger.info(TAG, "init outputWidth=" + outputWidth + " outputHeight=" + outputHeight);
        videoDecoders = new ArrayList<>();
        textureRenderer = new GlTextureRenderer();
        textureRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mFrameData = new OF_FrameData();
        // Only the sample slot exists until a bit-0x40 parameter resizes the arrays through
        // setupVideoDecoders.
        inputTextures = new OF_Texture[] { new OF_Texture() };
        outputTextures = new OF_Texture[] { new OF_Texture() };
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void destroy() {
        GlUtils.checkGlError("destroy start");
        super.destroy();
        GlUtils.checkGlError("destroy end");
        for (VideoDecoder videoDecoder : videoDecoders) {
            videoDecoder.destroy();
        }
        if(textureRenderer != null){
            textureRenderer.deInit();
        }
        // -1 marks that no effect exists; resetting it keeps a repeated destroy from destroying
        // the effect twice.
        if(mFilterId != -1) {
           OrangeFilter.destroyEffect(mOFContext, mFilterId);
           mFilterId = -1;
        }
        GlUtils.checkGlError("destroy end");
        Logger.info(TAG, "destroy");
    }

    @Override
    protected void updateParams() {
        // mOPType is overwritten on each entry, so after the loop it holds the last entry's flags.
        // Each bit is handled independently: 0x10 callback, 1 effect path, 0x40 decoders, 8 face
        // data and messages, 2 UI config.
        Iterator<Map.Entry<Integer, FilterParameter>> iterator = mFilterInfo.parameters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, FilterParameter> entry = iterator.next();
            DecodedVideoFilterParameter param = (DecodedVideoFilterParameter) entry.getValue();
            mOPType = param.mOPType;
            if ((mOPType & 0x10)>0) {
                mFilterMessageCallbackRef = param.mFilterMessageCallbackRef;
            }
            if ((mOPType & 1)>0) {
               applyEffectPath(param);
            }

            if ((mOPType & 0x40)>0) {
                setupVideoDecoders(param.mVideoInfoList);
            }

            if ((mOPType & 8)>0) {
                if(param.mDataDetectionPointInfo != null) {
                    // Face data is cleared to an empty array whenever detection info is present
                    // and replaced only when at least one face was found. With zero faces,
                    // prepareFrameData therefore still runs, but with no faces.
                    mFrameData.faceFrameDataArr = new OF_FaceFrameData[0];
                    if (param.mDataDetectionPointInfo != null && param.mDataDetectionPointInfo.mFrameData != null
                            && param.mDataDetectionPointInfo.mFaceCount > 0)
                        mFrameData.faceFrameDataArr = param.mDataDetectionPointInfo.mFrameData.faceFrameDataArr;
                }
                if(param.mFilterMessages.size() >0){
                    cacheFilterMessageInfo(param.mFilterMessages);
                }
            }
            if((param.mOPType&2)>0)
            {
                setFilterUIConf(param.mUIConf);
            }
            Logger.info(TAG, "updateParams mOPType:" + mOPType);
        }
    }

    /**
     *
     *创建或更新OF特效，并注册对应的Callback实例
     * */
    private void applyEffectPath(DecodedVideoFilterParameter param){
        if(param.mEffectPath != null){
            Logger.info(TAG, "updateParamPath mEffectPath:" + param.mEffectPath);
            // The directory part of the path is passed along with the path, e.g. "/a/b/e.zip"
            // gives "/a/b". A path with no '/' returns early and leaves effectReady unchanged.
            int backupIndex = param.mEffectPath.lastIndexOf("/");
            if(backupIndex < 0){
                Logger.error(TAG, "DecodedVideoFilter_backup param is invalid:" + param.mEffectPath + ",just return!!!");
                return;
            }
            String backuPath = param.mEffectPath.substring(0, backupIndex);
            // An id of zero or below counts as no effect yet and a new one is created; otherwise
            // the existing effect is reloaded in place.
            if(mFilterId <= 0) {
                mFilterId = OrangeFilter
                        .createEffectFromFile(mOFContext, param.mEffectPath, backuPath);
                if(mFilterId <= 0){
                    Logger.error(TAG, "createEffectFromFile failed.just return");
                    effectReady = false;
                    return;
                }
            } else {
                OrangeFilter.updateEffectFromFile(mOFContext, mFilterId, param.mEffectPath, backuPath);
            }
            // Callback registration is repeated after every successful create or update.
            registerOFCallbackMsg();
            effectReady = true;
        }else{
            // A null path stops effect processing but keeps the existing effect id.
            effectReady = false;
        }
    }


    @Override
    public boolean processMediaSample(YYMediaSample sample, Object userData){
        if(effectReady) {
            processSendMessage(sample.mTimestampMs);
            if(null != mFrameData.faceFrameDataArr) {
                OrangeFilter.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight, mFrameData);
            }
            inputTextures[0].format = GLES20.GL_RGBA;
            inputTextures[0].width = sample.mWidth;
            inputTextures[0].height = sample.mHeight;
            inputTextures[0].target = GLES20.GL_TEXTURE_2D;
            inputTextures[0].textureID = sample.mTextureId;

            // Without decoders, the animation is seeked here. With decoders, it is seeked only
            // inside a decoder's time window, so no seek happens if no window covers the sample.
            if(videoDecoders.isEmpty()){
                OrangeFilter.seekEffectAnimation(mOFContext,mFilterId, (int)sample.mTimestampMs);
            }

            // Starts at 1 because slot 0 belongs to the sample.
            int index = 1;
            for (VideoDecoder videoDecoder : videoDecoders) {
                inputTextures[index].format = GLES20.GL_RGBA;
                inputTextures[index].width = videoDecoder.mVideoWidth;
                inputTextures[index].height = videoDecoder.mVideoHeight;
                inputTextures[index].target = GLES20.GL_TEXTURE_2D;
                if(sample.mTimestampMs >= videoDecoder.startTimeMs && sample.mTimestampMs <= videoDecoder.endTimeMs ) {
                    // This is the offset in milliseconds into the video, e.g. sample 5000 minus
                    // start 3000 gives 2000.
                    long playPtsSourceUs = sample.mTimestampMs - videoDecoder.startTimeMs;
                    long playPtsMs = videoDecoder.mBufferInfo.presentationTimeUs/1000;
                    int outIndex = -1;
                    // Decodes forward while the last presented frame (microseconds divided by
                    // 1000) is at or behind the offset. It stops at the first frame past the
                    // offset, or on -1.
                    while (playPtsSourceUs >= playPtsMs) {
                        outIndex = videoDecoder.nextFrame();
                        if(outIndex == -1) {
                            break;
                        }
                        playPtsMs = videoDecoder.mBufferInfo.presentationTimeUs/1000;
                    }
                    OrangeFilter
                        .seekEffectAnimation(mOFContext,mFilterId, (int)sample.mTimestampMs);
                    // If the frame is still more than 1000 ms from the offset, e.g. after the
                    // timestamp jumped backwards, seekFrame repositions the decoder and its result
                    // replaces outIndex.
                    if(Math.abs(playPtsSourceUs - playPtsMs) > 1000){
                        outIndex = videoDecoder.seekFrame(playPtsSourceUs);
                    }
                    // When no frame was produced, this slot keeps whatever textureID it held
                    // before.
                    if (outIndex != -1) {
                        videoDecoder.texture.begin();
                        textureRenderer.drawTexture(outIndex, GlConstants.VERTEX_COORDS, 2, GlConstants.TEXTURE_COORDS, 2, GlConstants.TEXTURE_MATRIX, videoDecoder.texCoordBuffer, false);
                        // After each draw, texCoordBuffer is overwritten with the constant
                        // TEXTURE_MATRIX.
                        System.arraycopy(GlConstants.TEXTURE_MATRIX, 0, videoDecoder.texCoordBuffer, 0, videoDecoder.texCoordBuffer.length);
                        videoDecoder.texture.end();
                        inputTextures[index].textureID = videoDecoder.texture.getTextureId();
                    }
                } else {
                    // -1 marks this input as absent when the sample falls outside the decoder's
                    // window.
                    inputTextures[index].textureID = -1;
                }
                index++;
            }

            outputTextures[0].format = GLES20.GL_RGBA;
            outputTextures[0].width = mOutputWidth;
            outputTextures[0].height = mOutputHeight;
            outputTextures[0].target = GLES20.GL_TEXTURE_2D;
            // The effect renders into mTexture at output size, and drawToFrameBuffer then draws
            // that texture.
            outputTextures[0].textureID = mTexture.getTextureId();
            OrangeFilter.applyFrame(mOFContext, mFilterId, inputTextures, outputTextures);
            super.drawToFrameBuffer(sample);
        }
        deliverToDownStream(sample);
        return true;
    }

    /**
     * Returns true and keeps the decoder only if both open and configure succeeded; start is
     * called in either case.
     */
    private boolean addVideoDecoder(VideoInfo videoInfo) {
        Logger.info(TAG, "initVideoPlayer videoPath:" + videoInfo.videoPath);
        boolean bOK;
        VideoDecoder videoDecoder = new VideoDecoder( mUseForPlayer);
        videoDecoder.startTimeMs = videoInfo.startTime;
        bOK = videoDecoder.open(videoInfo.videoPath);
        // configure runs even when open failed
        bOK &= videoDecoder.configure();
        videoDecoder.start();
        if (bOK) {
            Logger.info(TAG, "initVideoPlayer success:" + videoInfo.videoPath);
            videoDecoder.mInited.set(true);
            videoDecoders.add(videoDecoder);
            return true;
        } else {
            Logger.error(TAG, "initVideoPlayer error:" + videoInfo.videoPath);
            videoDecoder.mInited.set(false);
            // A failed decoder is destroyed and never added, so it takes no input slot.
            videoDecoder.destroy();
            return false;
        }
    }

    private boolean setupVideoDecoders(List<DecodedVideoFilterParameter.VideoInfo> videoInfoList) {
        int total = videoInfoList.size();
        // One slot per video plus the sample slot, e.g. two videos give three inputs.
        inputTextures = new OF_Texture[total + 1];
        for (int i = 0; i < total + 1; i++) {
            inputTextures[i] = new OF_Texture();
        }
        outputTextures = new OF_Texture[1];
        outputTextures[0] = new OF_Texture();
        // Old decoders are destroyed before new ones open.
        if(videoDecoders != null) {
            for (VideoDecoder videoDecoder : videoDecoders) {
                videoDecoder.destroy();
            }
            videoDecoders.clear();
        }
        for (VideoInfo videoInfo : videoInfoList) {
            // Stops at the first video that fails, so later videos get no decoder and the list can
            // be shorter than the slots allocated.
            if(!addVideoDecoder(videoInfo)) {
                return false;
            }
        }
        return true;
    }


}
