/*
 * Form field that lets the user pick an image, crops it to the input's width and height, and shows
 * the result. A click on the title or row, or on an empty image, starts the media picker under the
 * first request code. Its result launches a cropper under the second request code, which is the
 * mask cropper when the input's mask file is readable, writing into a temp file in the resource
 * directory. The crop result then sets the image URI and the selected data, notifies the listener
 * and marks the edit model as modified. validateInput fails while no image is set, unless the
 * input ignores validation.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.template.edit.R;
import com.template.edit.videoeditor.MaterialEditModel;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.cropper.VEImageCropperActivity;
import com.template.edit.videoeditor.cropper.VEMaskImageCropperActivity;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.report.VESrvMgr;
import com.template.edit.videoeditor.widget.ImageOptionsPopup;
import com.template.util.image.XuanCornerImageView;
import com.template.util.log.MLog;
import com.template.util.xml.CommonUtils;

import java.io.File;

public class InputImageComponent extends BaseComponent<String> {
    private View rootView;
    private TextView tvTitle;
    private XuanCornerImageView imageView;
    /**
     * Crop output file, created by startCrop and reused for later crops by this instance.
     */
    private File tempFile;
    /**
     * Non-null once an image is shown; validateInput and onImageClick both test it.
     */
    private Uri imageUri;

    /**
     * Activity-scoped model; stays null when setFragment gets a fragment without an activity, and
     * then the modified flag is never set.
     */
    private MaterialEditModel editModel;

    public InputImageComponent(@NonNull Context context, @NonNull ViewGroup rootContainer, int position) {
        super(context, rootContainer, position);
    }



    /**
     * Path of the image before cropping, set from bindInput or from the URI passed to startCrop.
     */
    private String originalPath;

    public String getOriginalPath(){
        return originalPath;
    }

    @Override
    void buildView(@NonNull Context context, @NonNull ViewGroup rootContainer) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_img, rootContainer,false);
        tvTitle = rootView.findViewById(R.id.title_tv);

        imageView = rootView.findViewById(R.id.choose_tv);
    }

    @Override
    void bindListeners(@NonNull Context context) {
        // Title and row share one listener that ignores clicks for which
        // CommonUtils.isFastClick(500) is true; the image has its own listener.
        View.OnClickListener clickListener = this::onTitleClick;
        tvTitle.setOnClickListener(clickListener);
        rootView.setOnClickListener(clickListener);
        imageView.setOnClickListener(this::onImageClick);
    }

    private void onTitleClick(View view){
        if(CommonUtils.isFastClick(500))
            return;
        startPicker();
    }

    private void onImageClick(View imageView){
        // 没有图片
        if(imageUri == null){
            startPicker();
            return;
        }

        // Once an image exists and its options popup is opened, the row stops reacting to clicks.
        rootView.setOnClickListener(null);
        ImageOptionsPopup.OptionsListener listener = new ImageOptionsPopup.OptionsListener() {
            @Override
            public void onCropClick() {
                InputBean tip = getInputBean();
                Uri uri = imageUri;
                startCrop(tip,uri);
            }

            @Override
            public void onReplaceClick() {
                startPicker();
            }
        };
        // The popup offers cropping the current image again or picking a new one.
        new ImageOptionsPopup(getFragment().getContext(),imageView).setListener(listener);

    }

    @Override
    void bindInput(@NonNull InputBean inputBean) {
        tvTitle.setText(inputBean.title);
        // Restores a saved image only when selectData is a non-empty path to an existing file;
        // disk and memory caching are off because a file rewritten at the same path must be shown
        // fresh.
        if(inputBean.selectData instanceof String && !TextUtils.isEmpty((String)inputBean.selectData)){
            File originFile = new File((String)inputBean.selectData);
            if(originFile.exists()){
                originalPath = originFile.getAbsolutePath();
                imageUri = Uri.fromFile(originFile);
                Glide.with(imageView)
                        .asBitmap()
                        .load(imageUri)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imageView);

                MLog.debug("InputImageComponent","setImageURI %s",imageUri);
            }else{
                MLog.w("InputImageComponent", "Origin File Not Exist,Skip %s", originFile);
            }
        }
    }
    @Override
    public void setFragment(@NonNull Fragment fragment) {
        super.setFragment(fragment);
        if(fragment.getActivity()!=null)
            editModel = ViewModelProviders.of(fragment.getActivity()).get(MaterialEditModel.class);
    }

    @Override
    public View getView() {
        return rootView;
    }

    public Uri getImageUri(){return imageUri;}

    /**
     * Fails while no image is set unless the input is marked ignoreValid; with validNotEffect true
     * it also shows an error toast with the input's title.
     */
    @Override
    public boolean validateInput(boolean validNotEffect) {
        if(imageUri == null && !getInputBean().ignoreValid) {
            if(getInputBean() != null && validNotEffect)
                VESrvMgr.getInstance()
                    .getToastSrv()
                    .error(getAppContext(), getInputBean().title);
            return false;
        }

        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes return false so other components can handle them.
        if(requestCode != getRequestCode() && requestCode != getSecondRequestCode()){
            return false;
        }

        // Picker result: the extras carry this component's position in the form list, and a parsed
        // resource leads straight into cropping.
        if(requestCode == getRequestCode()){
            Bundle extras = new Bundle();
            extras.putInt("position_in_form_list",getPosition());
            getMediaPicker().setExtras(extras);
            UriResource result = getMediaPicker().parseImageResult(requestCode,resultCode,data);
            // A null parse returns false, so the result counts as unhandled.
            if(result==null)
                return false;

            startCrop(getInputBean(),result.getUri());
            return true;
        }

        // Only the crop result reaches here; a cancelled crop is consumed without changes.
        if(resultCode == Activity.RESULT_OK){
            // When this instance never started a crop, it looks for the output under the template's
            // extension. For request codes 3 and 4 and a .png template that is
            // "/temp_img_abc_ttt_3_4.png". A missing or empty file still consumes the result.
            if(tempFile == null){
                File file = new File(VideoEditOptions.getResAbsolutePath(getResourcePath(), "/temp_img_abc_ttt_"+(int)getRequestCode()+"_"+(int)getSecondRequestCode()+ getInputBean().pathExtension()));
                if(!file.exists() || file.length() == 0){
                    MLog.w("InputImageComponent", "Tmp File had destory, Skip!");
                    return true;
                }
                tempFile = file;
            }

            // Glide caching is off because every crop writes to the same temp path.
            imageUri = Uri.fromFile(this.tempFile);
            Glide.with(imageView)
                .load(tempFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .into(imageView);
            MLog.debug("InputImageComponent","setImageURI %s",imageUri);

            // Stores the cropped file's path as the selected data, notifies the listener and marks
            // the edit as modified.
            setSelectData(tempFile.getAbsolutePath());
            notifyListener();
            if(editModel!=null)
                editModel.setModified(true);
        }

        return true;
    }

    /**
     * True only when the input names a mask and that file exists and is readable under the
     * resource path.
     */
    private boolean hasMask(){
        InputBean tip = getInputBean();
        if(tip.mask != null && tip.mask.length() > 0){
            File maskFile = new File(VideoEditOptions.getResAbsolutePath(getResourcePath(), tip.mask));
            return maskFile.exists() && maskFile.canRead();
        }

        return false;
    }

    private void startCrop(InputBean tip, Uri uri) {
        // Uses the same name pattern that onActivityResult falls back to, so the crop output can
        // be found there even when tempFile is unset.
        if(this.tempFile==null){
            this.tempFile = new File(VideoEditOptions.getResAbsolutePath(getResourcePath(), "/temp_img_abc_ttt_"+(int)getRequestCode()+"_"+(int)getSecondRequestCode()+ tip.pathExtension()));
        }

        if(hasMask()){
            // The mask cropper gets the target size as a rectangle from the origin; width 720 and
            // height 1280 give Rect(0,0,720,1280).
            Rect rect = new Rect(0,0,tip.width,tip.height);
            File maskFile = new File(VideoEditOptions.getResAbsolutePath(getResourcePath(), tip.mask));
            originalPath = uri.getPath();
            VEMaskImageCropperActivity.launch(getFragment(),
                    uri,
                    Uri.fromFile(maskFile),
                    rect,
                    tempFile.getAbsolutePath(),
                    getSecondRequestCode());

            return;
        }

        // Aspect ratio and output size are both set from the input's width and height.
        VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
        option.aspectX = tip.width;
        option.aspectY = tip.height;
        option.outputX = tip.width;
        option.outputY = tip.height;
        if(tip.pathExtension().equals(".jpg"))
            option.outputFormat = 2;
        else
            option.outputFormat = 1;

        // Records the source path before launching, so getOriginalPath reports the uncropped
        // image.
        originalPath = uri.getPath();
        VEImageCropperActivity.launch(getFragment(),uri, Uri.fromFile(tempFile),option,getSecondRequestCode());
    }

    /**
     * Starts the image picker under the first request code and tags it with this component's
     * position in the form list, so onActivityResult continues with cropping.
     */
    public void startPicker(){
        Bundle extras = new Bundle();
        extras.putInt("position_in_form_list",getPosition());
        getMediaPicker().setExtras(extras);

        getMediaPicker().startImagePickerForResult(getFragment(),-1,getRequestCode(),false);
    }

}
