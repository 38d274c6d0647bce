/*
 * Shows the result screen for a finished video: a preview player plus share buttons. On a share
 * click, the fragment makes sure a local copy of the video exists before sharing. It uses
 * videoFile, or a cache file named from the URL's MD5, or downloads the file behind a progress
 * dialog, and then re-runs the same click handler so the share goes ahead. The video's aspect
 * ratio is read off the main thread and passed to the background view and the preview. Storage
 * permission goes through a helper kept in a field, and a granted permission copies the file to
 * the gallery through a service looked up at runtime.
 */
package com.template.share;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.template.share.service.IVideoWatermarkService;
import com.template.share.stats.StatsReporter;
import com.template.util.AppCacheFileUtil;
import com.template.util.FileUtil;
import com.template.util.MD5;
import com.template.util.PermissionCheckUtil;
import com.template.util.http.download.DownloadMgr;
import com.template.util.http.download.FileInfo;
import com.template.util.permission.PermissionCallback;
import com.template.util.permission.RequestPermissionHelper;
import com.template.util.share.OthersShareUtils;
import com.template.util.share.PlatformDef;
import com.template.util.share.ShareIntent;
import com.template.util.share.ShareUtils;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.template.util.toast.NorToast;
import tv.athena.util.toast.ToastUtils;
import com.template.util.widget.TranslucentRoundView;
import com.template.util.widget.dialog.ProgressLoadingDialog;
import com.template.util.xml.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;

import java.io.File;
import java.util.ArrayList;

public class SharePostResultFragment extends MaterialEditResultBaseFragment {

    /**
     * The ShareIntent travels in the arguments bundle under "share_intent", which onCreate reads
     * back, so it is also available when the framework recreates the fragment from its saved
     * arguments.
     */
    public static SharePostResultFragment newInstance(ShareIntent shareIntent) {
        SharePostResultFragment sharePostResultFragment = new SharePostResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("share_intent", shareIntent);
        sharePostResultFragment.setArguments(bundle);
        return sharePostResultFragment;
    }

    /**
     * Kept apart from compositeDisposable so the progress dialog's cancel can stop just the
     * running download; each startDownload overwrites it.
     */
    private Disposable downloadDisposable = null;
    private boolean resendPending = false;
    private boolean resumeFlag = false;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String previewMd5 = null;

    /**
     * Built lazily on the first download that needs it and reused by later ones.
     */
    private ProgressLoadingDialog progressDialog2;
    /**
     * Local file that shares are sent from; set in onCreate for the save-to-gallery case, on a
     * cache hit, or after a download. While it is null or missing, a share click starts a download
     * instead.
     */
    private File videoFile;

    private TranslucentRoundView playerBgView;
    private MaterialPreviewNewFragment previewFragment;
    /**
     * Remembered so the same click can be replayed through handleShareClick once the video file
     * becomes available.
     */
    private View lastClickedView;
    /**
     * 分享的内容，从这个里面拿
     */
    private ShareIntent shareIntent;


    @Override
    protected int getLayoutId() {
        return R.layout.material_server_post_result_fragment;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        KLog.i("MaterialServerPostResultFragment", "initView");
        // Falls back to the main URL when no separate preview URL was supplied.
        String previewUrl = shareIntent.getPreviewUrl();
        if (previewUrl == null) {
            previewUrl = shareIntent.getUrl();
        }
        previewFragment = MaterialPreviewNewFragment.newInstance(
                shareIntent.getUrl(), previewUrl, true, true);
        // commitAllowingStateLoss keeps the replace from throwing if the host state has already
        // been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.video_play_container, previewFragment).commitAllowingStateLoss();
        playerBgView = (TranslucentRoundView) findView(R.id.player_bg);
        // The ratio is read on the io scheduler because MediaMetadataRetriever.setDataSource reads
        // the media source. doOnSubscribe registers the subscription so onDestroy can dispose it.
        Observable.just(shareIntent.getUrl()).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    compositeDisposable.add(disposable);
                })
                .map(url -> {
                    KLog.w("MaterialServerPostResultFragment", "get ratio start");
                    MediaMetadataRetriever retr = new MediaMetadataRetriever();
                    // The 9:16 default (0.5625) is returned whenever any metadata step throws,
                    // including Float.valueOf on missing metadata. A 1080x1920 video also gives
                    // 0.5625; a 1920x1080 one gives about 1.78.
                    float srcRatio = 9 / 16f;
                    try {
                        retr.setDataSource(url);
                        String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        srcRatio = Float.valueOf(width) / Float.valueOf(height);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Released in finally so the retriever is freed on both success and
                        // failure.
                        retr.release();
                        KLog.w("MaterialServerPostResultFragment", "get ratio finish");
                    }
                    return srcRatio;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ratio -> {
                    playerBgView.setSrcRatio(ratio);
                    previewFragment.setProgressRatio(ratio);
                }, error -> {
                    KLog.e("MaterialServerPostResultFragment", "get ratio failure", error);
                });
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void loadData() {
        KLog.i("MaterialServerPostResultFragment", "initData");
        // fileNamePrefix comes from the base class and takes the BI name from the share intent.
        fileNamePrefix = shareIntent.getBiName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            shareIntent = arguments.getParcelable("share_intent");
            // With save2DCIM set, the URL is treated as a local path, so videoFile is ready at
            // once and the permission request starts the gallery copy. No download is needed for
            // sharing in this case.
            if (shareIntent.getSave2DCIM()) {
                videoFile = new File(shareIntent.getUrl());
                requestSavePermission(videoFile);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeFlag) {
            resumeFlag = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posts message 0 three seconds later; the handler then sets resumeFlag, and onResume
        // clears it.
        if (resendPending) {
            delayHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        delayHandler.removeMessages(0);
        delayHandler.removeMessages(0);
        // Disposing the composite cancels the ratio lookup. The download is disposed separately
        // because it is not in the composite.
        compositeDisposable.dispose();
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * builds the fragment.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            resumeFlag = true;
        }
    };

    @Override
    public void onShareClick(View v) {
        // Sharing stops here unless the storage check with request code 3 passes; clicks less than
        // 1000 ms apart are then dropped as repeats.
        if (!PermissionCheckUtil.checkSdPermission(getActivity(), 3)) {
            return;
        }
        if (CommonUtils.isFastClick(1000L)) {
            return;
        }
        handleShareClick(v);
    }

    private void handleShareClick(View v) {
        KLog.i("MaterialServerPostResultFragment", "displyClick: " + v);
        // Stored before dispatch because startDownload and onDownloadComplete replay this exact
        // view.
        lastClickedView = v;

        String bi = shareIntent.getBiName();
        int id = v.getId();
        // Every branch follows the same rule: share when videoFile exists; otherwise
        // startDownload, which calls back into this method once the file is present.
        if (id == R.id.share_facebook) {
            if (videoFile == null || !videoFile.exists()) {
                startDownload();
            } else {
                shareToFacebook(videoFile.getAbsolutePath(), "");
            }
        } else if (id == R.id.share_whatsapp) {
            if (videoFile == null || !videoFile.exists()) {
                startDownload();
            } else {
                shareToWhatsapp(videoFile.getAbsolutePath(), 5, bi);
            }
        } else if (id == R.id.share_instagram) {
            if (videoFile == null || !videoFile.exists()) {
                startDownload();
            } else {
                shareToInstagram(videoFile, "");
            }
        } else if (id == R.id.share_big_btn_container) {
            // The large button carries its target PlatformDef in its tag. A tag matching none of
            // the three branches does nothing.
            PlatformDef platformDef = (PlatformDef) v.getTag();
            if (platformDef == PlatformDef.Facebook) {
                if (videoFile == null || !videoFile.exists()) {
                    startDownload();
                } else {
                    shareToFacebook(videoFile.getAbsolutePath(), "");
                }
            } else if (platformDef == PlatformDef.WhatsApp) {
                if (videoFile == null || !videoFile.exists()) {
                    startDownload();
                } else {
                    shareToWhatsapp(videoFile.getAbsolutePath(), 5, bi);
                }
            } else if (platformDef == PlatformDef.Instagram) {
                if (videoFile == null || !videoFile.exists()) {
                    startDownload();
                } else {
                    shareToInstagram(videoFile, "");
                }
            }
        } else if (id == R.id.share_others) {
            if (videoFile == null || !videoFile.exists()) {
                startDownload();
            } else {
                shareToOthers(videoFile.getAbsolutePath(), "");
            }
        }

    }

    private void showProgressDialog() {
        // The dialog is shown through this fragment, so it is skipped when the fragment is not
        // attached.
        if (!isAdded()) {
            return;
        }
        if (progressDialog2 == null) {
            progressDialog2 = new ProgressLoadingDialog.Builder()
                    .text(getActivity().getString(R.string.loading))
                    .canceledOnTouchOutside(false)
                    .build();
            progressDialog2.setListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onCancel() {
                    // Disposing ends the download stream, so no further progress, completion or
                    // error callbacks arrive.
                    if (downloadDisposable != null) {
                        downloadDisposable.dispose();
                    }
                    KLog.i("MaterialServerPostResultFragment", "Cancel download!");
                }

                @Override
                public void onDismiss() {

                }
            });
        }

        // Reset to zero on each show because the same dialog instance is reused across downloads.
        progressDialog2.setProgress(0);
        progressDialog2.show(this, "MaterialServerPostResultFragment");
    }

    private void updateProgress(int progress) {
        if (progressDialog2 != null) {
            // Converts the 0–100 integer into a fraction; for example, 45 becomes 0.45.
            progressDialog2.setProgress((float) progress / 100, false);
        }
    }

    private void dismissDialog() {
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }

    protected void shareToFacebook(String path, String text) {
        if (getActivity() == null) {
            return;
        }
        // FileUtil.isImage on the path decides between the picture and video share calls; the
        // stats report follows either way.
        if (FileUtil.isImage(path)) {
            ShareUtils.sharePicFacebook(getContext(), path);
        } else {
            ShareUtils.shareVideoFacebook(getContext(), path);
        }
        StatsReporter.INSTANCE.reportPromoShown();
    }

    protected void shareToWhatsapp(String path, int type, String bi) {
        if (getActivity() == null) {
            return;
        }
        if (FileUtil.isImage(path)) {
            ShareUtils.sharePicWhatsapp(getActivity(), path);
        } else {
            ShareUtils.shareVideoWhatsapp(getActivity(), path);
        }
        StatsReporter.INSTANCE.reportPromoShown();
    }


    protected void shareToOthers(String path, String bi) {
        if (getActivity() == null) {
            return;
        }
        ArrayList<String> packageer = new ArrayList<>();
        packageer.add("com.facebook.katana");
        packageer.add("com.instagram.android");
        packageer.add("com.whatsapp");

        // A generic send intent. Its MIME type follows the same image test, and other videos are
        // labelled video/mp4.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (FileUtil.isImage(path)) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("video/mp4");
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(getActivity(), path));
        shareIntent.putExtra(Intent.EXTRA_TITLE, bi);
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the file URI built by
        // ShareUtils.getFileUri.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The package list built above is handed to OthersShareUtils together with the intent.
        OthersShareUtils.share(getActivity(), shareIntent, packageer);
    }


    //region 下载引导分享视频
    @SuppressLint("CheckResult")
    private void startDownload() {
        //未下载, 开始下载!
        KLog.i("MaterialServerPostResultFragment", "start download");
        // The cache path depends only on the URL, so repeated clicks for the same video land on
        // the same file.
        File originalVideo = getOriginalVideoFile();
        if (originalVideo == null) {
            //错误情况
            KLog.w("MaterialServerPostResultFragment", "Original Video Error??? $mRecVideoBean");
            return;
        }
        //-> 可能存在曾经下载过, 或者已被分享, 文件已有的情况
        if (originalVideo.exists() && originalVideo.length() > 0) {
            videoFile = originalVideo;
            handleShareClick(lastClickedView);
            return;
        }
        showProgressDialog();
        // Progress and completion are observed on the main thread because they update the dialog
        // and start the share.
        downloadDisposable = DownloadMgr.getIns()
                .downloadWithProgress(shareIntent.getUrl(), originalVideo.getAbsolutePath(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileInfo -> {
                    onDownloadProgress(fileInfo);
                }, throwable -> {
                    onDownloadError(throwable);
                });
    }

    private void onDownloadProgress(FileInfo fileInfo) throws Exception {
        if (getActivity() == null) {
            return;
        }
        // Progress updates are skipped while the activity is destroyed, but completion is still
        // checked.
        if (!getActivity().isDestroyed()) {
            updateProgress(fileInfo.mProgress);
        }
        // mIsDone marks the final emission, which carries the downloaded file.
        if (fileInfo.mIsDone) {
            onDownloadComplete(fileInfo.mFile);
        }
    }

    private void onDownloadError(Throwable throwable) throws Exception {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            dismissDialog();
            NorToast.error(getActivity().getString(R.string.str_video_download_fail_please_retry));
        }
        KLog.e("MaterialServerPostResultFragment", "Download Error", throwable);
    }

    private void onDownloadComplete(File file) {
        dismissDialog();
        if (file != null && file.exists()) {
            videoFile = file;
            // The gallery copy is requested for every successful download, and the share replay is
            // then queued separately.
            requestSavePermission(file);
            //关键, 下载成功后, 再次触发
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    handleShareClick(lastClickedView);
                }
            }, 300);
        } else {
            NorToast.error(getActivity().getString(R.string.str_video_download_fail_please_retry));
            KLog.e("MaterialServerPostResultFragment", "Download Error");
        }
    }

    /**
     * Kept so that the permission answer, which arrives in this fragment, reaches the helper.
     */
    private RequestPermissionHelper permissionHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission answer is passed on to the current helper, which turns it into the
        // hasPermission or noPermission callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestSavePermission(File file) {
        // Each call creates a new helper and replaces the field, so forwarded results reach only
        // the latest request.
        permissionHelper = new RequestPermissionHelper(this);
        permissionHelper.requestPermissionsWithCallback(new PermissionCallback() {
            @Override
            public void hasPermission() {
                KLog.i("MaterialServerPostResultFragment", "sdcard permission has");
                saveToDcim(file);
                // The toast appears only in the download path; the automatic save from onCreate
                // copies the file without one.
                if (!shareIntent.getSave2DCIM()) {
                    ToastUtils.showToast(R.string.file_is_save_to_gallery);
                }
            }

            @Override
            public void noPermission() {
                shareIntent.getSave2DCIM();
                KLog.i("MaterialServerPostResultFragment", "sdcard permission no");
                ToastUtils.showToast(R.string.no_permission_to_save_dicm);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void saveToDcim(File file) {
        if (getActivity() == null) {
            KLog.e("MaterialServerPostResultFragment", "saveToDICM() Host Activity is null");
            return;
        }
        // The watermark service is looked up through Axis on each save, and its copy2DCIM receives
        // the file.
        IVideoWatermarkService service = Axis.Companion.getService(IVideoWatermarkService.class);
        service.copy2DCIM(file);
    }

    private File getOriginalVideoFile() {
        // Returns null when the TEMP cache directory is missing or the URL is empty, and
        // startDownload then gives up.
        File dir = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP);
        if (dir != null && dir.exists() && !TextUtils.isEmpty(shareIntent.getUrl())) {
            // The file name is the URL's MD5 wrapped as "video_" + digest + ".mp4", which gives
            // one stable cache file per URL.
            String name = "video_" + MD5.md5(shareIntent.getUrl()) + ".mp4";
            return new File(dir, name);
        }
        //应该不会出现这个情况
        return null;
    }

    //endregion
}
