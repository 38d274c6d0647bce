/*
 * Gathers what an edit session needs: material identity and tracking ids, resource, font,
 * watermark and output paths, the input slots with their input and output beans, and the classes
 * to use for report, stat and toast services. getResAbsolutePath joins a directory and a file name
 * with one '/' at the joint, and getFontPath builds on it for .ttf files. setInputBeanList folds
 * image or video inputs that share a group into one multi-select slot before storing the list, and
 * containCameraType then scans that stored list.
 */
package com.template.edit.videoeditor.bean;

import android.content.Context;

import com.template.edit.R;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.pojo.VideoInputBean;
import com.template.edit.videoeditor.pojo.VideoOutputBean;
import com.template.edit.videoeditor.report.IVEReportEventSrv;
import com.template.edit.videoeditor.report.IVEStatSrv;
import com.template.edit.videoeditor.report.IVEToastSrv;
import com.template.util.BasicConfig;
import com.template.util.StringUtil;
import com.template.util.log.MLog;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoEditOptions implements Serializable {
    public int mFromFlag;

    public int mListPosi;

    /**
     * Stored as class objects, not instances, which keeps these fields serializable.
     */
    public Class<? extends IVEReportEventSrv> reportEventClass;

    public Class<? extends IVEStatSrv> statSrvClass;

    public Class<? extends IVEToastSrv> toastSrvClass;

    public String materialId;

    public String materialName;

    public String coverUrl;

    public String dispatchId;

    public String playid;

    public String resid;

    public String memoryId;

    public String strategy;

    public float score;

    public String materialUrl;

    public String inputResourcePath;

    public String fontResourcePath;

    public String inputWaterPath;

    public String outputVideoPath;

    public List<InputBean> inputBeanList;

    public VideoOutputBean videoOutputBean;

    public VideoInputBean videoInputBean;

    public boolean isLowerEffect = false;

    public enum SubmitFrom {
        OLD_BTN,//使用旧制作按钮
        NEW_BTN,//使用新制作按钮
    }

    public SubmitFrom mSubmitFrom = SubmitFrom.OLD_BTN;

    /**
     * Only materialId and materialName start as empty strings; every other string field stays null
     * until set.
     */
    public VideoEditOptions() {
        materialId = "";
        materialName = "";
    }

    /**
     * Boxed Boolean, so it can also be null; it starts false.
     */
    public Boolean isAutoPlay = false;


    /**
     * @param fileName
     * @return 返回素材的绝对路径，包括相对文件名和相对文件的绝对路径
     */
    @Nullable
    public String getResAbsolutePath(String fileName) {
        // Resolves against inputResourcePath, so the result is null while that path is unset.
        return getResAbsolutePath(inputResourcePath, fileName);
    }

    @Nullable
    public static String getResAbsolutePath(String resAbsoluteDir, String fileName) {

        // 输入校验
        if ((null == resAbsoluteDir) || (null == fileName)) {
            return null;
        }

        // 拆分路径，返回绝对路径
        if (resAbsoluteDir.endsWith("/") && fileName.startsWith("/")) {
            return resAbsoluteDir.substring(0, resAbsoluteDir.lastIndexOf("/")) + fileName;
        } else if (!resAbsoluteDir.endsWith("/") && !fileName.startsWith("/")) {
            return resAbsoluteDir + "/" + fileName;
        } else {
            return resAbsoluteDir + fileName;
        }
    }

    /**
     * Adds ".ttf" and resolves against fontResourcePath, e.g. "Bold" gives fontResourcePath +
     * "/Bold.ttf"; null while fontResourcePath is unset.
     */
    public String getFontPath(String fontName) {
        return getResAbsolutePath(fontResourcePath, fontName + ".ttf");
    }

    @Override
    public String toString() {
        return "VideoEditOptions{" +
                "materialId=" + materialId +
                ", materialName='" + materialName +
                ", materialUrl=" + materialUrl +
                ", inputResourcePath='" + inputResourcePath +
                ", fontResourcePath='" + fontResourcePath +
                ", outputVideoPath=" + outputVideoPath +
                ", isAutoPlay=" + isAutoPlay +
                '}';
    }

    /**
     * 设置资源素材，同组的图片/视频合并为一个多选项
     */
    public void setInputBeanList(List<InputBean> inputBeans) {
        // The result keeps input order: a merged group sits where its first member was, and every
        // other input is kept as the same object.
        List<InputBean> list = new ArrayList<>();
        for (InputBean inputBean : inputBeans) {
            // Only image and video inputs with a non-empty group are merged; everything else
            // passes straight through.
            if ((inputBean.type.equals("image") || inputBean.type.equals("video")) && !StringUtil.isEmpty(inputBean.group)) {
                boolean flag = false;
                for (InputBean inputBeanTemp : list) {
                    // Matching is by group alone, so an earlier pass-through input carrying the
                    // same group also receives the entry.
                    if (!StringUtil.isEmpty(inputBeanTemp.group) && inputBeanTemp.group.equals(inputBean.group)) {
                        inputBeanTemp.multiPath.add(new InputMultiBean(inputBean.path, inputBean.width, inputBean.height
                                , inputBean.autoScaleFit, inputBean.mask, inputBean.maxLength, inputBean.aspectRatioType));
                        // minPathCount follows the group size, e.g. 3 once the third member joins;
                        // it is not set when the group is first created.
                        inputBeanTemp.minPathCount = inputBeanTemp.multiPath.size();
                        if (inputBean.venusSegment != null) {
                            inputBeanTemp.multiVenusSegment.add(inputBean.venusSegment);
                        }
                        if (inputBean.selectData != null) {
                            // A later member's selectData is kept only if the group's first member
                            // had some, since only then does the list exist; selectData has to be
                            // a String here for the cast to work.
                            if (null != inputBeanTemp.selectData) {
                                ArrayList<UriResource> datas = (ArrayList<UriResource>) inputBeanTemp.selectData;
                                datas.add(new UriResource((String) inputBean.selectData, inputBean.maxLength));
                            }
                        }
                        flag = true;
                    }
                }
                if (!flag) {
                    InputBean inputBeanTemp = new InputBean();
                    Context context = BasicConfig.getInstance().getAppContext();
                    // The new slot takes its kind from the first member, image giving multi_image
                    // and anything else multi_video, with the matching localized title that gets
                    // formatted below.
                    inputBeanTemp.type = inputBean.type.equals("image") ? "multi_image" : "multi_video";
                    inputBeanTemp.title = inputBean.type.equals("image") ? context.getString(R.string.select_multi_photo_tips) : context.getString(R.string.select_multi_video_tips);
                    inputBeanTemp.tips = "Please replace photos";
                    // The id is the input count plus one, e.g. "5" for four inputs, so every group
                    // created in the same call shares it.
                    inputBeanTemp.id = String.valueOf(inputBeans.size() + 1);
                    inputBeanTemp.group = inputBean.group;
                    inputBeanTemp.multiPath = new ArrayList<>();
                    inputBeanTemp.multiPath.add(new InputMultiBean(inputBean.path, inputBean.width, inputBean.height
                            , inputBean.autoScaleFit, inputBean.mask, inputBean.maxLength, inputBean.aspectRatioType));
                    if (inputBean.venusSegment != null) {
                        inputBeanTemp.multiVenusSegment.add(inputBean.venusSegment);
                    }
                    if (inputBean.selectData != null) {
                        ArrayList<UriResource> datas = new ArrayList<>();
                        datas.add(new UriResource((String) inputBean.selectData, inputBean.maxLength));
                        inputBeanTemp.selectData = datas;
                    }
                    list.add(inputBeanTemp);
                }
            } else {
                list.add(inputBean);
            }
        }

        // Titles are used as format strings and receive the group size, e.g. a three-photo group
        // gets 3; a format error is logged and the title stays as it was.
        for (InputBean item : list) {
            if (item.getMultiPath().size() > 0) {
                try {
                    item.title = String.format(item.title, item.getMultiPath().size());
                } catch (Exception e) {
                    MLog.error("VideoEditOptions", " replace inputBean.title fail, title=" + item.title);
                }
            }
        }

        this.inputBeanList = list;
    }

    /**
     * 是否包含相机类型的输入
     */
    public boolean containCameraType() {
        // No inputs at all means no camera input.
        if (inputBeanList == null || inputBeanList.isEmpty()) {
            return false;
        }

        for (InputBean item : inputBeanList) {
            // Returns at the first camera entry without scanning the rest.
            if (item.type.equals("camera")) {
                return true;
            }

        }
        return false;
    }
}
