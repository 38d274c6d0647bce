/*
 * Lets a form field take either an mp4 video or an image through one media picker.
 * onActivityResult sends an mp4 to the video cropper with an .mp4 output path and any other file
 * to the image cropper with a .png output path, both under the second request code. When the
 * cropper returns OK, an mp4 output becomes the select data and gets a thumbnail, while a .png
 * output is shown directly. videoPath holds either output and getValue returns it, and
 * VideoSourceComponent later copies that file or converts it to video.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.cropper.VEImageCropperActivity;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.util.StringUtil;
import com.template.util.xml.CommonUtils;
import com.zalsaza.api.do_.char_;
import com.zalsaza.api.do_.else_;

import java.io.File;

/**
 * desc  :视频/图片输入
 */
public class MediaInputComponent extends VideoInputComponent {

    public MediaInputComponent(@NonNull Context context, @NonNull ViewGroup root, int resultCode) {
        super(context, root, resultCode);
    }


    @Override
    public String getValue() {
        return videoPath;
    }


    @Override
    void bindListeners(@NonNull Context ctx) {
        // Unlike the parent, clicks are throttled and open the mixed media picker, passing the
        // input's maxLength and an mp4 list.
        View.OnClickListener clickListener = v -> onChooseClick(v);
        imageView.setOnClickListener(clickListener);
        tvTitle.setOnClickListener(clickListener);
    }

    private void onChooseClick(View v) {
        if (CommonUtils.isFastClick(500L)) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(extras);
        getMediaPicker().startMediaPickerForResult(getFragment(), getInputBean().maxLength, new String[]{"mp4"}, -1, getRequestCode(), false);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.getRequestCode() || requestCode == this.getSecondRequestCode()) {
            if (requestCode == this.getRequestCode()) {
                Bundle extras = new Bundle();
                extras.putInt("position_in_form_list", getPosition());
                getMediaPicker().setExtras(extras);
                String filePath = getMediaPicker().parseMediaResult(requestCode, resultCode, data);
                if (filePath == null || filePath.length() <= 0) {
                    return false;
                }
                // cropPath keeps the picked file, so getSourcePath still returns it after the
                // crop.
                cropPath = filePath;
                if (isMp4Path(filePath)) {
                    // The output name is rebuilt on each pick from the two request codes. For
                    // example, codes 5 and 6 give temp_video_wtp5_6.mp4, so a new pick overwrites
                    // the previous result.
                    videoPath = VideoEditOptions.getResAbsolutePath(this.getResourcePath(), "temp_video_wtp" + this.getRequestCode() + "_" + this.getSecondRequestCode() + ".mp4");
                    InputBean bean = getInputBean();
                    int outWidth = bean.width;
                    int outHeight = bean.height;
                    char_ mSelectVideoInfo = else_.this__3(VideoEditOptions.getResAbsolutePath(this.getResourcePath(), bean.path), false);
                    // The size from else_.this__3 replaces the bean's only when it is non-null and
                    // differs in both width and height. Example: a bean of 720x1280 with a result
                    // of 1080x1920 becomes 1080x1920, but a result of 720x1920 keeps 720x1280.
                    if (mSelectVideoInfo != null
                            && (mSelectVideoInfo.width != outWidth && mSelectVideoInfo.height != outHeight)) {
                        //使用模板视频的尺寸
                        outWidth = mSelectVideoInfo.width;
                        outHeight = mSelectVideoInfo.height;
                    }

                    getMediaPicker().startVideoCropperForResult(
                            getFragment(),
                            filePath,
                            videoPath,
                            bean.maxLength,
                            outWidth,
                            outHeight,
                            getInputBean().aspectRatioType,
                            0,
                            this.getSecondRequestCode());
                } else {
                    // The .png extension given here later makes both isMp4Path in this class and
                    // VideoSourceComponent treat the output as an image.
                    videoPath = VideoEditOptions.getResAbsolutePath(this.getResourcePath(), "temp_video_img_wtp" + this.getRequestCode() + "_" + this.getSecondRequestCode() + ".png");
                    VEImageCropperActivity.launch(getFragment(), Uri.fromFile(new File(filePath)), Uri.fromFile(new File(videoPath)), createCropOption(getInputBean()), this.getSecondRequestCode());
                }
            } else {
                int cropResult = getMediaPicker().parseVideoCropResult(requestCode, resultCode, data);
                // -1 equals Activity.RESULT_OK.
                if (cropResult == -1 || requestCode == -1) {
                    // The extension of videoPath, set by the pick branch, decides how the crop
                    // output is presented.
                    if (!StringUtil.isEmpty(videoPath)) {
                        if (isMp4Path(videoPath)) {
                            setSelectData(videoPath);
                            startThumbnailLoad();
                            notifyListener();
                            return true;
                        }
                        // A .png output is shown directly and the listener is notified; select
                        // data is not set in this branch.
                        imageView.setImageURI(Uri.fromFile(new File(videoPath)));
                    }
                    notifyListener();
                }
            }
            return true;
        }
        return false;
    }

    protected boolean isMp4Path(String path) {
        // The check ignores case, so .MP4 matches; a null path gives false.
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    private VEImageCropperActivity.CropOption createCropOption(InputBean bean) {
        VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
        option.aspectX = bean.width;
        option.aspectY = bean.height;
        option.outputX = bean.width;
        option.outputY = bean.height;
        // Unlike ImageInputComponent, the output format here does not depend on the input's
        // extension.
        option.outputFormat = 1;
        return option;
    }
}
