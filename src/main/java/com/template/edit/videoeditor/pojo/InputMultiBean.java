/*
 * One entry of an input's multi-path selection. It is built either by Gson from JSON or by
 * InputBean.getMultiPath from a legacy path string through the constructor. Its pathExtension
 * works like the one on InputBean, caching the suffix after the last dot.
 */
package com.template.edit.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;
import com.template.util.StringUtil;

import java.io.Serializable;

public class InputMultiBean implements Serializable {
    @SerializedName("path")
    public String path = ""; // 默认路径、用于单输入，string类型存text、image存path
    @SerializedName("width")
    public int width = 0;
    @SerializedName("height")
    public int height = 0;
    @SerializedName("mask")
    public String mask = ""; // LocationPropertyAnim特效蒙版
    @SerializedName("maskBg")
    public String maskBg = ""; // LocationPropertyAnim特效蒙版
    @SerializedName("autoScaleFit")
    public boolean autoScaleFit = false;
    @SerializedName("maxLength")
    public int maxLength = 0;

    @SerializedName("aspectRatioType")
    public int aspectRatioType = 3; // 裁剪的宽高比 1 - 3:4  ，2 - 4:3   ，3，16:9

    /**
     * Sets every field except maskBg, which keeps its empty default; InputBean.getMultiPath passes
     * 0, 0, false, "", 0 and 3.
     */
    public InputMultiBean(String path, int width, int height, boolean scaleFit, String mask,
        int maxLength, int aspectRatioType) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.autoScaleFit = scaleFit;
        this.mask = mask;
        this.maxLength = maxLength;
        this.aspectRatioType = aspectRatioType;
    }
    /**
     * Stays null until a dotted path is seen: "x/a.jpg" gives ".jpg", after which the value is
     * kept.
     */
    private String pathExtension = null;
    public String pathExtension() {
        if (pathExtension == null && !StringUtil.isEmpty(path)) {
            final String[] split = path.split("\\.");
            if (split.length > 1) {
                pathExtension = "." + split[split.length - 1];
            }
        }
        return pathExtension;
    }

}
