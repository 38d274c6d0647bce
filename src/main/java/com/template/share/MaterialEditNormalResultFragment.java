/*
 * Shows an edited image result, copies it into the app's result-image cache folder for the
 * gallery, and shares that copy to social platforms. loadData reads the ShareIntent from the
 * arguments. A network URL is downloaded through FileLoader into a temp cache file, and the
 * completion callback previews it and calls saveToDcim; a local path is previewed with Glide and
 * copied right away. The copy is kept in savedFile, and each share button needs it on disk,
 * otherwise it retries the download. Storage permission is requested with code 2, and a grant
 * copies sourceFile; onDestroy deletes sourceFile on a pool thread.
 */
package com.template.share;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.template.util.AppCacheFileUtil;
import com.template.util.BitmapUtil;
import com.template.util.FileUtil;
import com.template.util.MD5;
import com.template.util.PermissionCheckUtil;
import com.template.util.fileloader.FileLoader;
import com.template.util.fileloader.FileLoadingListener;
import com.template.util.image.IImageService;
import com.template.util.share.OthersShareUtils;
import com.template.util.share.PlatformDef;
import com.template.util.share.ShareIntent;
import com.template.util.share.ShareUtils;
import com.template.util.thread.TaskExecutor;
import com.template.util.toast.NorToast;
import com.template.util.widget.ImageLoadErrorLayout;
import com.template.util.xml.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;

/**
 * 素材编辑图片结果
 *
 */
public class MaterialEditNormalResultFragment extends MaterialEditResultBaseFragment

        implements View.OnClickListener, FileLoadingListener {

    public static final String TAG = "MaterialEditNormalResultFragment";

    /**
     * Argument key under which newInstance stores the ShareIntent and loadData reads it back.
     */
    public static final String KEY_SHARE_INTENT = "share_intent";

    /**
     * image
     */
    ImageView previewImage;
    ImageLoadErrorLayout loadFailLayout;
    private ShareIntent shareIntent;
    /**
     * Set when a copy starts and cleared only when the copy throws, so after one successful copy
     * later saveToDcim calls return early.
     */
    private boolean isSaving = false;
    /**
     * The copy in the result-image folder that the share buttons send; it stays null until a copy
     * succeeds.
     */
    private File savedFile;
    /**
     * Image size read from the file header in saveToDcim; onClick uses them only when both are
     * above 0.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Set by downloadImage and read when the download completes to decide whether to copy the
     * file.
     */
    private boolean saveAfterDownload = false;
    private String fileName = null;
    private TextView shareTipsText;

    /**
     * The file being shown: either the local path from the ShareIntent or the downloaded cache
     * file; onDestroy deletes it.
     */
    private File sourceFile;

    public MaterialEditNormalResultFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MaterialEditNormalResultFragment.
     */
    public static MaterialEditNormalResultFragment newInstance(ShareIntent shareIntent) {
        MaterialEditNormalResultFragment fragment = new MaterialEditNormalResultFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_SHARE_INTENT, shareIntent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_edit_normal_result_fragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which in the base class detaches the watermark export
        // listener.
        deleteSourceFile(sourceFile);
    }

    @Override
    protected void initView() {
        previewImage = (ImageView) findView(R.id.preview_pic_sdv);
        loadFailLayout = (ImageLoadErrorLayout) findView(R.id.load_fail_layout);
        // The tips text lives in the host activity's layout, not this fragment's, so it is looked
        // up through getActivity.
        shareTipsText = (TextView) getActivity().findViewById(R.id.share_tips_tv);
        previewImage.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // Missing arguments leave shareIntent null and end in the exception below.
        if (getArguments() != null) {
            shareIntent = getArguments().getParcelable(KEY_SHARE_INTENT);
        }

        if (shareIntent == null) {
            throw new IllegalArgumentException("shareintent must not be null");
        }

        // A network URL is downloaded and then copied; any other non-empty value is treated as a
        // local file path; an empty or null URL shows nothing.
        if (URLUtil.isNetworkUrl(shareIntent.getUrl())) {
            downloadImage(shareIntent.getUrl(), true);
        } else if (!TextUtils.isEmpty(shareIntent.getUrl())) {
            Glide.with(this).load(shareIntent.getUrl())
                    .fitCenter()
                    .into(previewImage);
            sourceFile = new File(shareIntent.getUrl());
            saveToDcim(sourceFile);
        }
        // The returned flag is dropped here; the call is made for its permission request, whose
        // answer arrives in onRequestPermissionsResult with code 2.
        hasSdPermission();
    }

    @Override
    protected void initEvents() {
        loadFailLayout.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry layout is shown only by onLoadingFailed, so this runs after a failed
                // download and starts it again with copying on.
                hideLoadError();
                showLoading();
                downloadImage(shareIntent.getUrl(), true);
            }
        });
    }

    //region logic method
    private void downloadImage(String url, boolean isSaveAfterDownload) {

        KLog.i(TAG, "doDownloadImage %s %b", url, isSaveAfterDownload);

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Stored before the asynchronous download so onLoadingComplete knows whether to copy.
        saveAfterDownload = isSaveAfterDownload;

        showLoading();
        File cacheDir = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP);
        // The cache name is the MD5 of the URL, so a given URL maps to one temp file name.
        String fileName = MD5.md5(url);
        String fullPathName = new File(cacheDir, fileName).getAbsolutePath();
        FileLoader.instance.downloadFile(fullPathName, url, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 matches the request made by hasSdPermission.
        if (requestCode == 2) {
            // An empty result array, as when the request is interrupted, counts as denied.
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                NorToast.error(R.string.str_sdcard_permission_tips);
            } else if (sourceFile != null) {
                saveToDcim(sourceFile);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_pic_sdv) {
            if (!hasSdPermission()) {
                return;
            }
            // Both sizes come from saveToDcim, so they are 0 until a copy has read the header.
            if (shareIntent.getUrl() != null && imageWidth > 0 && imageHeight > 0) {
                // Offsets of an image scaled to fit the view. For example, a 1000x500 image (ratio
                // 2.0) in a 1000x1000 view is wider than the view's 1.0, so x = 0 and y = (1000 -
                // 500) / 2 = 250.
                float ratio = imageWidth / (imageHeight * 1f);

                int width = v.getMeasuredWidth();
                int height = v.getMeasuredHeight();

                int x = 0;
                int y = 0;

                if (ratio > width / (1f * height)) {
                    x = 0;
                    y = (height - (int) (width / ratio)) / 2;
                } else {
                    y = 0;
                    x = (width - (int) (height * ratio)) / 2;
                }
            } else if (shareIntent.getUrl() != null) {
                int width = v.getMeasuredWidth();
                int height = v.getMeasuredHeight();
            }
            return;
        }
    }

    @Override
    public void onShareClick(View v) {
        if (!hasSdPermission()) {
            return;
        }
        // A tap that isFastClick flags for the 1000 ms window is dropped.
        if (CommonUtils.isFastClick(1000L)) {
            return;
        }

        int id = v.getId();

        // Every branch sends savedFile, the gallery copy, and needs it on disk; without it the
        // user is told to refresh and a network URL is fetched again.
        if (id == R.id.share_facebook) {
            if (savedFile != null && savedFile.exists()) {
                shareToFacebook(savedFile.getAbsolutePath());
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                retryDownload();
            }
        } else if (id == R.id.share_whatsapp
                || (id == R.id.share_big_btn_container && v.getTag() == PlatformDef.WhatsApp)) {
            // The big button stands for the platform in its tag (WhatsApp, whose own button is
            // hidden).
            if (savedFile != null && savedFile.exists()) {
                shareToWhatsapp(savedFile.getAbsolutePath());
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                retryDownload();
            }
        } else if (id == R.id.share_instagram) {
            if (savedFile != null && savedFile.exists()) {
                // Instagram goes through the base class's watermark export, which takes the File
                // itself and an empty share text.
                shareToInstagram(savedFile, "");
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                retryDownload();
            }
        } else if (id == R.id.share_others) {
            if (savedFile != null && savedFile.exists()) {
                shareToOthers(savedFile.getAbsolutePath());
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                retryDownload();
            }
        }
    }

    private void retryDownload() {
        // Local paths are not retried; only network URLs are downloaded again, with copying on.
        if (URLUtil.isNetworkUrl(shareIntent.getUrl())) {
            downloadImage(shareIntent.getUrl(), true);
        }
    }

    private void showSaveSuccess() {
        shareTipsText.setText(R.string.file_is_save_to_gallery);
    }

    private void showSaveFailed() {
        shareTipsText.setText(R.string.str_save_image_fail);
    }

    private void saveToDcim(File file) {
        KLog.i(TAG, "saveToDICM %s", file);
        // With no activity there is nothing to check permission against, so nothing happens.
        if (getActivity() == null) {
            return;
        }
        // Without permission the method returns with no toast and asks nothing: hasSdPermission
        // asks through this fragment, so onRequestPermissionsResult saves once it is granted. A
        // missing file shows the error toast instead.
        if (!PermissionCheckUtil.checkHadPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        if (file == null || !file.exists()) {
            NorToast.error(R.string.str_save_image_fail);
            return;
        }
        if (isSaving) {
            return;
        }

        isSaving = true;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, filling outWidth and outHeight without
        // decoding pixels; a file that can't be decoded leaves them at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        imageWidth = options.outWidth;
        imageHeight = options.outHeight;

        // Each copy gets a timestamped name, so saves in different seconds land in different
        // files.
        final String fileName = buildFileName(file);
        File saveFile = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.MATERIAL_RESULT_IMAGE);
        final File saveFileNew = new File(saveFile, fileName);

        KLog.d(TAG, "saved file " + saveFileNew);

        try {
            FileUtil.copyFile(file, saveFileNew);
            savedFile = saveFileNew;
            // Both the new file and its folder go to the media scanner so the gallery picks up the
            // copy.
            scanMediaFile(saveFileNew);
            scanMediaFile(saveFile);
            showSaveSuccess();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure savedFile keeps its old value and isSaving is cleared so another copy can
            // be tried.
            showSaveFailed();
            isSaving = false;
        }
    }

    private String buildFileName(File file) {
        // The name is the prefix, an underscore, buildTimestamp and the image type from
        // BitmapUtil, e.g. photoapp_<timestamp>.<type> when no prefix is set.
        return (TextUtils.isEmpty(fileNamePrefix) ? "photoapp" : fileNamePrefix)
                + "_" + buildTimestamp() + "." + BitmapUtil.getImageType(file.getAbsolutePath());
    }


    private boolean hasSdPermission() {
        return PermissionCheckUtil.checkSdPermission(getActivity(), this, 2);
    }

    @Override
    public void onLoadingFailed(String imageUri, String failReason) {
        // Callbacks that arrive while isActive is false change nothing.
        if (!isActive()) {
            return;
        }

        hideLoading();
        showLoadError();
        // A failed download also means no copy, so the tips text reports the save failure.
        showSaveFailed();
    }

    @Override
    public void onLoadingComplete(String imageUri, String filePath) {
        KLog.i(TAG, "onLoadingComplete %s %s %b", imageUri, filePath, isActive());
        if (!isActive()) {
            return;
        }

        hideLoading();
        hideLoadError();
        // The downloaded file becomes sourceFile, so it is deleted on destroy and copied on a
        // later permission grant.
        sourceFile = new File(filePath);
        IImageService imageService = Axis.Companion.getService(IImageService.class);
        // Without an image service the preview is skipped, but the file is still copied below.
        if (imageService != null) {
            imageService.universalLoadUrl(sourceFile.getAbsolutePath(), previewImage, 0, -1);
        }
        if (saveAfterDownload) {
            saveToDcim(sourceFile);
        }
    }

    @Override
    public void onLoadingProgressUpdate(String imageUri, int percentage) {

    }

    @Override
    public void onLoadingStarted(String imageUri) {

    }

    private void showLoadError() {
        loadFailLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoadError() {
        loadFailLayout.setVisibility(View.GONE);
    }

    //endregion
    //region share target method

    protected void shareToFacebook(String filePath) {
        if (getActivity() == null) {
            return;
        }
        ShareUtils.sharePicFacebook(getActivity(), filePath);
    }

    protected void shareToWhatsapp(String filePath) {
        if (getActivity() == null) {
            return;
        }
        ShareUtils.shareVideoWhatsapp(getActivity(), filePath);
    }

    protected void shareToOthers(String filePath) {
        if (getActivity() == null) {
            return;
        }
        // The chooser for other apps leaves out the three packages listed here, whose platforms
        // have their own buttons.
        final ArrayList<String> blockApps = new ArrayList<>();
        blockApps.add("com.facebook.katana");
        blockApps.add("com.instagram.android");
        blockApps.add("com.whatsapp");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(getActivity(), filePath));
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the file URI built by
        // ShareUtils.getFileUri.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        OthersShareUtils.share(getActivity(), intent, blockApps);
    }

    //endregion
    //region helper method

    private void deleteSourceFile(final File file) {
        // The check reads the field while the task deletes the parameter; onDestroy passes the
        // field, so both are the same file. Deletion runs on a pool thread to keep file I/O off
        // the main thread.
        if (sourceFile == null || !sourceFile.exists()) {
            return;
        }
        TaskExecutor.runInPoolThread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFile(file);
            }
        });

    }

    //endregion

}
