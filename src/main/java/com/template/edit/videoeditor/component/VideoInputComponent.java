/*
 * Lets a form field take one video. A click opens the video picker under the component's request
 * code, and the pick goes to the video cropper under the second request code. An OK crop stores
 * videoPath as select data, notifies the listener and loads a thumbnail. ThumbnailTask, an
 * AsyncTask, extracts a frame off the main thread and shows it only if the image view's tag still
 * holds the same path. MediaInputComponent extends this class and reuses its fields, view and
 * thumbnail loading.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.report.VESrvMgr;
import com.template.edit.videoeditor.util.VideoUtils;
import com.template.util.image.XuanCornerImageView;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * desc  :视频输入
 */
public class VideoInputComponent extends BaseComponent<String> {

    protected View rootView;
    protected TextView tvTitle;
    protected XuanCornerImageView imageView;

    protected String videoPath;//result video file
    protected String cropPath;//picked source file to crop

    /**
     * Latest thumbnail load; startThumbnailLoad cancels it before starting another.
     */
    private ThumbnailTask thumbnailTask;


    VideoInputComponent(@NonNull Context context, @NonNull ViewGroup root, int resultCode) {
        super(context, root, resultCode);
    }

    public String getSourcePath() {
        // The picked source takes priority. With no pick in this session, for example when the
        // field was only restored by bindInput, the output path is returned.
        if (TextUtils.isEmpty(cropPath)) {
            return videoPath;
        }
        return cropPath;
    }

    @Override
    void buildView(@NonNull Context context, @NonNull ViewGroup root) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_video, root, false);
        tvTitle = rootView.findViewById(R.id.title_tv);
        imageView = rootView.findViewById(R.id.choose_tv);
    }

    @Override
    void bindListeners(@NonNull Context ctx) {
        View.OnClickListener clickListener = v -> onChooseClick(v);
        imageView.setOnClickListener(clickListener);
        tvTitle.setOnClickListener(clickListener);
    }

    private void onChooseClick(View v) {
        Bundle extras = new Bundle();
        extras.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(extras);
        getMediaPicker().startVideoPickerForResult(getFragment(), getInputBean().maxLength, new String[]{"mp4"}, getRequestCode());
    }

    @Override
    void bindInput(@NonNull InputBean input) {
        tvTitle.setText(input.title);
        // Only a path to an existing file restores videoPath and the thumbnail; otherwise the
        // field stays empty.
        if (input.selectData instanceof String) {
            String str = (String) input.selectData;
            File file = new File(str);
            if (file.exists()) {
                videoPath = str;
                startThumbnailLoad();
            }
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public String getValue() {
        return videoPath;
    }

    @Override
    public boolean validateInput(boolean autoScroll) {
        // The field is valid only while videoPath names an existing file, so a deleted output
        // makes it invalid again unless ignoreValid is set.
        if (videoPath == null || !(new File(videoPath).exists())) {
            if (getInputBean().ignoreValid) {
                return true;
            }
            if (getInputBean() != null && autoScroll) {
                VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().title);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.getRequestCode() || requestCode == this.getSecondRequestCode()) {
            if (requestCode == this.getRequestCode()) {
                Bundle extras = new Bundle();
                extras.putInt("position_in_form_list", getPosition());
                getMediaPicker().setExtras(extras);
                String filePath = getMediaPicker().parseVideoResult(requestCode, resultCode, data).getUri().getPath();
                if (filePath == null || filePath.length() <= 0) {
                    return false;
                }
                cropPath = filePath;
                // videoPath is named once and then reused, so a second pick is cropped into the
                // same file, for example temp_video_wtp5_6.mp4 for codes 5 and 6.
                if (videoPath == null) {
                    videoPath = VideoEditOptions.getResAbsolutePath(this.getResourcePath(), "temp_video_wtp" + this.getRequestCode() + "_" + this.getSecondRequestCode() + ".mp4");
                }
                InputBean bean = getInputBean();
                getMediaPicker().startVideoCropperForResult(
                        getFragment(),
                        filePath,
                        videoPath,
                        bean.maxLength,
                        bean.width,
                        bean.height,
                        getInputBean().aspectRatioType,
                        0,
                        this.getSecondRequestCode());
            } else {
                int cropResult = getMediaPicker().parseVideoCropResult(requestCode, resultCode, data);
                // -1 equals Activity.RESULT_OK. Any other crop result leaves the stored value
                // unchanged, though the code is still reported as handled.
                if (cropResult == -1) {
                    setSelectData(videoPath);
                    startThumbnailLoad();
                    notifyListener();
                }
            }
            return true;
        }
        return false;
    }

    void startThumbnailLoad() {
        // cancel(false) does not interrupt a running extraction. A cancelled AsyncTask delivers to
        // onCancelled rather than onPostExecute, and the tag check covers any older result that
        // still arrives.
        if (thumbnailTask != null && !thumbnailTask.isCancelled()) {
            thumbnailTask.cancel(false);
        }
        // The tag marks which path the view should show, and ThumbnailTask compares against it
        // before setting a bitmap.
        imageView.setTag(videoPath);
        // The weak reference keeps the task from holding the view alive while the extraction runs.
        thumbnailTask = new ThumbnailTask(new WeakReference<>(imageView));
        thumbnailTask.execute(videoPath);
    }

    private static class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        WeakReference<XuanCornerImageView> imageViewRef;
        /**
         * Path this task extracted, compared with the view's tag in onPostExecute.
         */
        String loadedPath;

        ThumbnailTask(WeakReference<XuanCornerImageView> imageViewWeakRf) {
            imageViewRef = imageViewWeakRf;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        protected Bitmap loadBitmap(String... params) {
            Bitmap bmp = null;
            if (params != null && params.length > 0) {
                loadedPath = params[0];
                // Runs on the background thread; a null bitmap from extraction is dropped in
                // onPostExecute.
                bmp = VideoUtils.extractFrame(loadedPath);
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result == null) {
                return;
            }
            XuanCornerImageView iv = imageViewRef.get();
            if (iv == null) {
                return;
            }

            // Example: if loads for A and then B start and A finishes last, the tag is B, so A's
            // frame is discarded.
            Object v = iv.getTag();
            if (loadedPath != null && loadedPath.equals(v)) {//防止复用错乱
                iv.setImageBitmap(result);
            }

        }
    }

}
