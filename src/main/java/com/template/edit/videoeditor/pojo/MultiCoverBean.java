/*
 * Describes a cover image available at several resolutions, as a base URL plus a list of width and
 * height pairs. A size-specific URL is built by appending those dimensions to the base URL.
 * Callers check supportMultRes, then ask getSuitRes for the first size that reaches a wanted
 * width.
 */
package com.template.edit.videoeditor.pojo;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

@Keep
public class MultiCoverBean implements Serializable {
    public String oriUrl;
    public List<CoverInfo> multiInfo;

    @Keep
    public class CoverInfo implements Serializable{
        int w;
        int h;
    }

    public boolean supportMultRes(){
        return !TextUtils.isEmpty(oriUrl) && multiInfo != null && multiInfo.size() > 1;
    }
    /**
     * 期望获取的封面图尺寸
     * @param minExpectWidth 期望获取的封面图尺寸
     * @return
     * 尽量获取大于等于最小期望值的封面图片
     * 如果找不到合适的尺寸，返回列表中最后一个尺寸的图片；如果不支持，返回空字符串
     */
    public String getSuitRes(int minExpectWidth){
        if(multiInfo != null && multiInfo.size() > 1){
            String coverUrl = "";
            for(CoverInfo coverInfo : multiInfo){
                // The larger side is compared, so portrait covers qualify too, and the first entry
                // in list order wins rather than the closest one. With 320x180 then 720x1280 and a
                // target of 600, the second entry is used.
                if(Math.max(coverInfo.w,coverInfo.h) >= minExpectWidth){
                    coverUrl = supplyRes(coverInfo);
                    break;
                }
            }
            if(TextUtils.isEmpty(coverUrl)){
                coverUrl = supplyRes(multiInfo.get(multiInfo.size() - 1));
            }
            return coverUrl;
        }else{
            return "";
        }
    }

    private String supplyRes(CoverInfo cj){
        return oriUrl + "_w" + cj.w + "h" + cj.h;
    }
}
