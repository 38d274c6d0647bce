/*
 * Picks the image or preview-video URL for a material item at a resolution suited to a wanted
 * width. It falls back to the item's plain URL when no width is known or the item has no
 * multi-resolution data.
 */
package com.template.edit.videoeditor.pojo;

import com.template.util.BasicConfig;
import com.template.util.ScreenUtils;

import tv.athena.klog.api.KLog;

public class MultiResChooser {
    private int minWidth;
    private float ratio;

    public MultiResChooser(int width){
        minWidth = width;
        ratio = 0.0f;
    }

    public String getImageUrl(MaterialItem materialItem){
        int recommendedWidth = getRecommendWidth();
        KLog.d("MultSelectConfig","getMulImgUrl recommendWidth =" + recommendedWidth);
        if(recommendedWidth == 0){
            return materialItem.imgUrl();
        }else if(materialItem.multiCover != null
                && materialItem.multiCover.supportMultRes()){
            return materialItem.multiCover.getSuitRes(recommendedWidth);
        }else{
            return materialItem.imgUrl();
        }
    }

    public String getVideoUrl(MaterialItem materialItem){
        int recommendedWidth = getRecommendWidth();
        KLog.d("MultSelectConfig","getMultVideo recommendWidth =" + recommendedWidth);
        if(recommendedWidth == 0){
            return materialItem.getPreviewVideo();
        }else if(materialItem.multiVideo != null
                && materialItem.multiVideo.supportMultRes()){
            return materialItem.multiVideo.getSuitRes(recommendedWidth,true);
        }else{
            return materialItem.getPreviewVideo();
        }
    }

    /**
     * A width over 10 is used as given. Otherwise a ratio strictly between 0 and 1 scales the real
     * screen width, and 0 means no preference. For example, a constructor width of 5 with ratio 0
     * yields 0, so both getters return the plain URL.
     */
    private int getRecommendWidth(){
        if(minWidth > 10){
            return minWidth;
        }else if(ratio > 0.0f && ratio < 1.0f){
            return (int)(ScreenUtils.getScreenRealWidth(BasicConfig.getInstance().getAppContext()) * ratio);
        }else{
            return 0;
        }
    }
}
