/*
 * Lets a form field take one image. A click opens the media picker under the component's request
 * code, and the picked image goes to one of three cropper activities under the second request
 * code. The cropped result is then shown and stored as the field's select data. Which cropper runs
 * depends on whether the input's mask background or mask file exists and can be read. tempFile
 * holds the crop output and imageUri the shown image; bindInput restores both from a saved path,
 * and startCrop and the crop-result branch rebuild tempFile from a fixed name when it is null.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.cropper.VEImageCropperActivity;
import com.template.edit.videoeditor.cropper.VEMaskBgImageCropperActivity;
import com.template.edit.videoeditor.cropper.VEMaskImageCropperActivity;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.report.VESrvMgr;
import com.template.edit.videoeditor.widget.ImageOptionsPopup;
import com.template.util.StringUtils;
import com.template.util.image.XuanCornerImageView;
import com.template.util.log.MLog;
import com.template.util.xml.CommonUtils;

import java.io.File;

/**
 * desc  :图片类
 */
public class ImageInputComponent extends BaseComponent<String> {
  private View rootView;
  private XuanCornerImageView imageView;
  private TextView tvTitle;
  /**
   * Crop output file, created by startCrop with a name fixed by the two request codes, so repeated
   * crops write to the same file.
   */
  private File tempFile;
  /**
   * Image currently shown; once it is non-null, a click on the image offers crop or replace
   * instead of opening the picker.
   */
  private Uri imageUri;
  // 选取的原图路径
  private String cropPath;

  public ImageInputComponent(@NonNull Context context, @NonNull ViewGroup root,
      int resultRequestCode) {
    super(context, root, resultRequestCode);
  }

  public String getSourcePath() {
    return cropPath;
  }

  @Override
  void buildView(@NonNull Context context, @NonNull ViewGroup root) {
    rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_img, root, false);
    tvTitle = rootView.findViewById(R.id.title_tv);
    imageView = rootView.findViewById(R.id.choose_tv);
  }

  @Override
  void bindListeners(@NonNull Context ctx) {
    View.OnClickListener clickListener = this::onChooseClick;
    tvTitle.setOnClickListener(clickListener);
    rootView.setOnClickListener(clickListener);
    // picks an image when empty, otherwise offers crop / replace options
    imageView.setOnClickListener(this::onImageClick);
  }

  private void onChooseClick(View v) {
    // When CommonUtils.isFastClick(500L) reports a repeat click it is dropped, so a quick double
    // tap does not open the picker twice.
    if (CommonUtils.isFastClick(500L)) {
      return;
    }
    pickImage();
  }

  private void onImageClick(View v) {
    if (imageUri == null) {
      pickImage();
      return;
    }
    // From here on, clicks on the root do nothing; only bindListeners installs that listener.
    rootView.setOnClickListener(null);
    ImageOptionsPopup optionsPopup = new ImageOptionsPopup(getFragment().getContext(), v);
    optionsPopup.setListener(new ImageOptionsPopup.OptionsListener() {
      @Override
      public void onCropClick() {
        // Crop runs again on imageUri, the image already shown, not on the first pick.
        InputBean bean = getInputBean();
        Uri uri = imageUri;
        startCrop(bean, uri);
      }

      @Override
      public void onReplaceClick() {
        pickImage();
      }
    });
  }

  @Override
  void bindInput(@NonNull InputBean bean) {
    tvTitle.setText(bean.title);
    // State is restored only from a non-empty String path to an existing file. Anything else
    // leaves the view empty and imageUri null, so validateInput fails unless ignoreValid is set.
    if (bean.selectData instanceof String) {
      String str = (String) bean.selectData;
      if (!TextUtils.isEmpty(str)) {
        File file = new File(str);
        if (file.exists()) {
          tempFile = file;
          imageUri = Uri.fromFile(tempFile);
          // Disk and memory caches are skipped because each crop writes under the same file name,
          // so a cached bitmap would show the older image.
          Glide.with(imageView)
              .asBitmap()
              .load(tempFile)
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .skipMemoryCache(true)
              .into(imageView);

          MLog.debug("InputImageComponent", "setImageURI %s", imageUri);
        } else {
          MLog.w("InputImageComponent", "Origin File Not Exist,Skip %s", file);
        }
      }
    }
  }

  @Override
  public View getView() {
    return rootView;
  }

  /**
   * Built from tempFile, which can differ from imageUri when the cropper returned its own output
   * path. Null while no image has been chosen or restored.
   */
  public Uri getImageUri() {
    return tempFile == null ? null : Uri.fromFile(tempFile);
  }

  @Override
  public boolean validateInput(boolean autoScroll) {
    // An image counts as chosen once imageUri is set, and ignoreValid lets an empty field pass.
    // The toast naming the field's title appears only when autoScroll is true.
    if (imageUri == null && !getInputBean().ignoreValid) {
      if (getInputBean() != null && autoScroll) {
        VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().title);
      }
      return false;
    }
    return true;
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // getRequestCode() answers the picker and getSecondRequestCode() answers the cropper. Any
    // other code returns false, leaving the result to whichever other component owns it.
    if (requestCode == this.getRequestCode() || requestCode == this.getSecondRequestCode()) {
      if (requestCode == this.getRequestCode()) {
        // Sets the same list-position extras that pickImage used before the picker parses the
        // result.
        Bundle extras = new Bundle();
        extras.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(extras);
        UriResource uriResource = getMediaPicker().parseImageResult(requestCode, resultCode, data);
        // A null parse returns false and starts no crop.
        if (uriResource == null) {
          return false;
        }
        startCrop(getInputBean(), uriResource.getUri());
      } else if (resultCode == Activity.RESULT_OK) {
        // tempFile can be null here if this object was rebuilt before the crop returned. Recovery
        // probes the name startCrop uses. A missing or empty file ends handling with nothing changed.
        if (tempFile == null) {
          File file = new File(VideoEditOptions.getResAbsolutePath(getResourcePath(),
              "/temp_img_abc_ttt_" + this.getRequestCode() + "_" + this.getSecondRequestCode()
                  + getInputBean().pathExtension()));
          if (file.exists() && file.length() != 0) {
            tempFile = file;
          } else {
            MLog.w("InputImageComponent", "Tmp File had destory, Skip!");
            return true;
          }
        }
        // The cropper may report its own output path in ext_key_input_uri. When present it
        // replaces imageUri; when empty, imageUri keeps its earlier value.
        String uri = data.getStringExtra("ext_key_input_uri");
        if (!StringUtils.isEmpty(uri)) {
          imageUri = Uri.fromFile(new File(uri));
        }
        Glide.with(imageView)
            .load(imageUri.getPath())
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .centerCrop()
            .into(imageView);
        MLog.debug("InputImageComponent", "setImageURI %s", imageUri);
        // The select data is the shown image's path, which bindInput reads back later to restore
        // the field.
        setSelectData(imageUri.getPath());
        notifyListener();
      }
      // Any result under the cropper code counts as handled, including a non-OK result, which
      // changes nothing.
      return true;
    }
    return false;
  }

  /**
   * True only when maskBg names a file under the resource path that exists and can be read;
   * hasMask applies the same test to mask.
   */
  private boolean hasMaskBg() {
    InputBean inputBean = getInputBean();
    if (inputBean.maskBg != null && inputBean.maskBg.length() > 0) {
      File maskBgFile = new File(VideoEditOptions.getResAbsolutePath(getResourcePath(), inputBean.maskBg));
      return maskBgFile.exists() && maskBgFile.canRead();
    }
    return false;
  }

  private boolean hasMask() {
    InputBean inputBean = getInputBean();
    if (inputBean.mask != null && inputBean.mask.length() > 0) {
      File maskFile = new File(VideoEditOptions.getResAbsolutePath(getResourcePath(), inputBean.mask));
      return maskFile.exists() && maskFile.canRead();
    }
    return false;
  }

  private void startCrop(InputBean inputBean, Uri uri) {
    // Example: request codes 3 and 4 with a .png extension give /temp_img_abc_ttt_3_4.png resolved
    // against the resource path, the same name the crop-result branch probes.
    if (tempFile == null) {
      tempFile = new File(VideoEditOptions.getResAbsolutePath(getResourcePath(),
          "/temp_img_abc_ttt_" + this.getRequestCode() + "_" + this.getSecondRequestCode()
              + inputBean.pathExtension()));
    }
    // A readable mask background takes precedence over a mask alone. Both mask branches clip to a
    // rect from 0,0 to the input's width and height.
    if (hasMaskBg()) {
      Rect clipRect = new Rect(0, 0, inputBean.width, inputBean.height);
      String maskPath = VideoEditOptions.getResAbsolutePath(getResourcePath(), inputBean.mask);
      String maskBgPath = VideoEditOptions.getResAbsolutePath(getResourcePath(), inputBean.maskBg);
      // A null path from getResAbsolutePath gives a null Uri rather than a File built from null.
      Uri bgImg = maskBgPath != null ? Uri.fromFile(new File(maskBgPath)) : null;
      Uri maskImg = maskPath != null ? Uri.fromFile(new File(maskPath)) : null;
      cropPath = uri.getPath();
      VEMaskBgImageCropperActivity.launch(getFragment(),
          uri,
          maskImg,
          bgImg,
          clipRect,
          tempFile.getAbsolutePath(),
          getInputBean().width,
          getInputBean().height,
          getSecondRequestCode());
    } else if (hasMask()) {
      Rect clipRect = new Rect(0, 0, inputBean.width, inputBean.height);
      File maskImg = new File(VideoEditOptions.getResAbsolutePath(getResourcePath(), inputBean.mask));
      cropPath = uri.getPath();
      VEMaskImageCropperActivity.launch(getFragment(),
          uri,
          Uri.fromFile(maskImg),
          clipRect,
          tempFile.getAbsolutePath(),
          getSecondRequestCode());
    } else {
      // Without mask files the plain cropper uses the input's width and height for both aspect and
      // output size, so an input of 720x1280 yields a 720x1280 crop.
      VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
      option.aspectX = inputBean.width;
      option.aspectY = inputBean.height;
      option.outputX = inputBean.width;
      option.outputY = inputBean.height;
      if (inputBean.pathExtension().equals(".jpg")) {
        option.outputFormat = 2;
      } else {
        option.outputFormat = 1;
      }
      // cropPath records the source of this crop, and getSourcePath returns it.
      cropPath = uri.getPath();
      VEImageCropperActivity.launch(getFragment(), uri, Uri.fromFile(tempFile),
          option,
          getSecondRequestCode());
    }
  }

  /**
   * Opens the image picker under getRequestCode(), carrying this component's list position in the
   * extras.
   */
  public void pickImage() {
    Bundle extras = new Bundle();
    extras.putInt("position_in_form_list", getPosition());
    getMediaPicker().setExtras(extras);
    getMediaPicker().startImagePickerForResult(getFragment(), -1,
        getRequestCode(),
        false);
  }

}
