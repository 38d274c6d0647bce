/*
 * Shows a material either as a preview (MaterialPreviewNewFragment) or as an editor
 * (VideoEditFragment) in one container, downloads and prepares its resources, and exports and
 * shares the result. initViews works out the local video file and the submit state. A fresh start
 * in a ready state prepares cached resources and opens the editor, while a missing download leaves
 * the preview up until the submit button starts the download and prepare chain. Export runs
 * through ExportSubscriber, which drives a simulated progress dialog until the watermark service
 * returns a file, and onExportSuccess hands that file to the share service, deferring it to
 * onResume when the fragment is not resumed. Effect selections arriving over SlyBridge are applied
 * one at a time under isEffectBusy, and a newer one is re-posted once the current one ends; the
 * flags isLoadingMaterial, isMaterialPrepared and isPreviewEdit gate every export path.
 */
package com.template.list.edit;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.template.edit.videoeditor.MaterialEditModel;
import com.template.edit.videoeditor.VideoEditFactory;
import com.template.edit.videoeditor.VideoEditFragment;
import com.template.edit.videoeditor.base.mvp.BaseActivity;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.component.camera.MaterialItemInfo;
import com.template.edit.videoeditor.component.camera.MaterialItemListHolder;
import com.template.edit.videoeditor.dialog.RetryDialog;
import com.template.edit.videoeditor.event.LocalPath;
import com.template.edit.videoeditor.event.TickoffConfig;
import com.template.edit.videoeditor.export.ExportCallback;
import com.template.share.service.IVideoWatermarkService;
import com.template.edit.videoeditor.listener.ExportHandler;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.pojo.MultiResChooser;
import com.template.edit.videoeditor.record.EffectRecordModel;
import com.template.edit.videoeditor.record.RecordState;
import com.template.list.R;
import com.template.list.materialresources.MaterialResourceProvider;
import com.template.list.materialresources.util.MaterialUtils;
import com.template.share.MaterialPreviewNewFragment;
import com.template.share.service.IShareResultService;
import com.template.util.AppCacheFileUtil;
import com.template.util.AppCacheFileUtil.CacheFileType;
import com.template.util.BasicConfig;
import com.template.util.DensityUtils;
import com.template.util.FileUtil;
import com.template.util.MD5Utils;
import com.template.util.NetworkUtil;
import com.template.util.PermissionCheckUtil;
import com.template.util.ViewSizeUtils;
import com.template.util.image.IImageService;
import com.template.util.share.ShareIntent;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.template.util.toast.NorToast;
import com.template.util.widget.dialog.NorAlertDialog;
import com.template.util.widget.progress.BiProgressDialogInterface;
import com.template.util.widget.progress.BiugoAnimationProgressDialog;
import com.template.util.xml.CommonUtils;
import com.yy.common.event.SubmitNotifier;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.annotation.RuntimeMethod;
import tv.athena.config.manager.AppConfig;
import tv.athena.core.axis.Axis;
import tv.athena.core.module.SlyBridge;
import tv.athena.klog.api.KLog;
import tv.athena.util.RuntimeInfo;

public class MaterialLocalVideoEditFragment extends MaterialEditBaseFragment {

    private static final String TAG = "MaterialLocalVideoEdit";

    /**
     * Bundle key under which newInstance stores the MaterialItem as a Serializable and onCreate
     * reads it back.
     */
    private static final String ARG_MATERIAL_ITEM = "arg_material_item";
    /**
     * Page the fragment was opened from, read from "from_flag" or set by setHashTagAndFlag; it is
     * copied into VideoEditOptions and, as a string, into the share intent's from field.
     */
    private int mFromFlag = 0;
    private long hashTag = 0;
    private String tabType = "";
    /**
     * When true, initViews marks the material prepared and opens the editor at once, skipping the
     * cover image and resource preparation.
     */
    private Boolean isMvMaster = false;


    /**
     * Looked up in initView; tryDownload and onRecordFinish also click its submitView in code so
     * that they share the submit click logic.
     */
    MaterialSubmitLayout submitLayout;

    /**
     * Parsed from the material's video source by MaterialUtils.parseSizeKb and handed to
     * submitLayout.updateState.
     */
    private float videoRatio;
    private MaterialItem materialItem;
    private int listPosition;
    private File localVideoFile;
    private String videoUrl;
    /**
     * The single child in R.id.video_play_container: a VideoEditFragment in edit mode or a
     * MaterialPreviewNewFragment in preview mode, so callers check its type before casting.
     */
    private Fragment videoFragment;
    /**
     * Absolute path of the LOCALVIDEOEDIT cache dir, used both as the MaterialResourceProvider's
     * target and as the editor's inputResourcePath.
     */
    private String editCachePath;
    private String fontCachePath;
    private ImageView coverView;
    private String playId;
    private String memoryId;
    private String resId;
    private MaterialEditModel editModel;
    private EffectRecordModel recordModel;

    private VideoEditOptions editOptions;
    private MaterialResourceProvider resourceProvider;
    /**
     * True from startMaterialDownload until the download finishes, fails or is cancelled; while
     * set, submitSaveVideo refuses and onSaveInstanceState stores no resource hash.
     */
    private boolean isLoadingMaterial = false;
    /**
     * Set once resources are ready (prepare, download chain, applyEffect or isMvMaster) and
     * cleared only when the editor factory fails in applyEffect; the export paths require it.
     */
    private boolean isMaterialPrepared = false;
    /**
     * True when the editor rather than the preview belongs in the container; saved in
     * onSaveInstanceState and restored in onCreate.
     */
    private boolean isPreviewEdit = false;
    boolean isSaveEnabled = false;
    /**
     * True only when the fragment was restored and the saved resource hash matches the current
     * one; initViews then returns to the saved mode instead of preparing again.
     */
    private boolean isRecovered = false;
    private boolean isGenerating = false;
    private long downloadStartTime = 0;
    private View.OnClickListener waterClickListener = this::onWaterClick;
    private View.OnClickListener noWaterClickListener = MaterialLocalVideoEditFragment::onNoWaterClick;
    // 是否正在提交
    private boolean isSubmitting = false;
    // 是否等待提交
    private boolean submitPending = false;

    /**
     * Export progress dialog, created on first use by showGenerateProgress and reused afterwards.
     */
    private BiugoAnimationProgressDialog generateDialog;
    /**
     * Download progress dialog; dismissProgressDialog drops it, so the next download builds a new
     * one.
     */
    private BiProgressDialogInterface progressDialog;
    /**
     * Holds the download, effect and unzip subscriptions; unSubscribe clears it in initViews and
     * onDestroy, and onEffectSelect clears it before each new effect.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Lets only one effect selection be applied at a time; set in onEffectSelect and cleared when
     * the effect is applied, the unzip fails, a newer selection supersedes it or the DATA cache is
     * missing.
     */
    private AtomicBoolean isEffectBusy = new AtomicBoolean(false);
    /**
     * Latest selection received, which may be newer than the one being applied; comparing its
     * selected index with the in-flight event decides whether to re-post it.
     */
    private MaterialItemListHolder selectedEffect;
    /**
     * Subscription of the current loading work (download chain or unzip), removed and disposed by
     * cancelMaterialLoading.
     */
    private Disposable disposable;

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The model flag is set before the debounce check, so even a click rejected as too
            // fast is recorded as a submit click.
            if (editModel != null) {
                editModel.setSubmitClicked(true);
            }

            if (CommonUtils.isFastClick(1000)) {
                return;
            }

            SubmitNotifier.INSTANCE.onSubmitClick();
            // -1 means the local video or resources are still missing; any other value is the
            // material's pay or water pay state.
            int state = getSubmitState();

            // Stops here when the base class check refuses; its argument is true only if the
            // material is not water-pay-locked.
            if (!canLeaveActivity(!materialItem.isWaterPayLock())) {
                return;
            }
            KLog.i(TAG, "Submit Click:" + materialItem.biId);
            // Pay state 0 with resources not yet prepared takes the download path, so state 0 only
            // exports once isMaterialPrepared holds.
            if (state == 0 && !isMaterialPrepared) {
                state = -1;
            }
            switch (state) {
                case -1:
                    // Storage permission is requested with code 999, but the download below starts
                    // without waiting for the result.
                    if (!PermissionCheckUtil.checkHadPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionCheckUtil.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 999);
                    }

                    //下载物料
                    submitPending = true;
                    // The pending submit is recorded even when this early return is taken.
                    if (isSubmitting) {
                        return;
                    }
                    startMaterialDownload();
                    break;
                // States 0, 2 and 4 export; 3 and every other value reach default and do nothing.
                case 0:
                case 2:
                case 4:
                    if (!isMaterialPrepared) {
                        NorToast.text(R.string.str_app_material_prepare);
                        return;
                    }

                    if (videoFragment == null || !(videoFragment instanceof VideoEditFragment)) {
                        String toast = "";
                        if (getActivity() == null) toast += "activity=null";
                        toast += ",mIsLoadingMaterialResource=" + isLoadingMaterial;
                        toast += ",mIsMaterialPrepare=" + isMaterialPrepared;
                        toast += ",mIsPreviewEdit=" + isPreviewEdit;
                        toast += videoFragment == null ? "mVideoFragment=null" : "mVideoFragment=" + videoFragment.getClass().toString();
                    }
                    // Tags the export as started from this button before it runs.
                    editOptions.mSubmitFrom = VideoEditOptions.SubmitFrom.OLD_BTN;
                    KLog.i(TAG, "submit button click: PlanA");
                    // Remote config "shell_add_watermark", false when absent, decides whether the
                    // export adds a watermark.
                    boolean watermark = AppConfig.INSTANCE.getBoolean("shell_add_watermark", false);
                    submitSaveVideo(watermark);
                    break;
                default:
                    break;
            }

        }
    };
    private Runnable pendingResumeTask = null;
    private Runnable pendingShareTask = null;

    /**
     * Packs every argument into the bundle under the keys that onCreate reads back; putBoolean
     * unboxes isMvMaster, so it must not be null.
     */
    public static MaterialLocalVideoEditFragment newInstance(final MaterialItem materialItem, int fromPage, int sourceFrom,
                                                             int position, long hashTag, String playId, String memoryId, String resId,String tabType, Boolean isMvMaster) {
        MaterialLocalVideoEditFragment materialLocalVideoEditFragment = new MaterialLocalVideoEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MATERIAL_ITEM, materialItem);
        bundle.putInt("from_flag", fromPage);
        bundle.putInt("source_from", sourceFrom);
        bundle.putInt("list_position", position);
        bundle.putString("playid", playId);
        bundle.putString("memoryId", memoryId);
        bundle.putString("resid", resId);
        bundle.putString("tab_type", tabType);
        bundle.putLong("bundle_hash_tag", hashTag);
        bundle.putBoolean("ext_key_is_mvmaster", isMvMaster);
        materialLocalVideoEditFragment.setArguments(bundle);
        return materialLocalVideoEditFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_local_video_edit_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with SlyBridge so that MaterialItemListHolder and LocalPath events reach
        // onEffectSelect and onRecordFinish; onDestroy unregisters.
        SlyBridge.Companion.subscribe(this);
        // Provisional value, recomputed below from the saved resource hash.
        isRecovered = savedInstanceState != null;
        final Bundle arguments = getArguments();
        // Without arguments or a MaterialItem the method returns after a toast, leaving the
        // models, flags and ids at their defaults.
        if (arguments == null) {
            NorToast.error(R.string.str_app_param_error);
            KLog.w(TAG, "Args null");
            return;
        } else {
            if (arguments.containsKey(ARG_MATERIAL_ITEM)) {
                materialItem = (MaterialItem) getArguments().getSerializable(ARG_MATERIAL_ITEM);
            }
        }
        if (materialItem == null) {
            NorToast.error(R.string.str_app_param_error);
            KLog.w(TAG, "MaterialItem NULL");
            return;
        }
        FragmentActivity parent = getActivity();
        if (parent != null) {
            // Both models are scoped to the host activity, so other fragments of that activity
            // share the same instances.
            editModel = ViewModelProviders.of(parent).get(MaterialEditModel.class);
            recordModel = ViewModelProviders.of(parent).get(EffectRecordModel.class);
        }

        if (savedInstanceState != null) {
            long hash = savedInstanceState.getLong("bundle_resource_hash", 0);
            // Recovery needs a nonzero saved hash equal to the current one; a fragment saved while
            // loading or unprepared stored no hash, so it reads 0 here and counts as not
            // recovered.
            isRecovered = hash != 0 && hash == computeResourceHash();
            if (parent != null) {
                // Reuses the child that the FragmentManager restored under this tag, so
                // switchEditOrPreview does not build a second one.
                videoFragment = getChildFragmentManager().findFragmentByTag("tag_video_fragment");
            }
            editOptions = (VideoEditOptions) savedInstanceState.getSerializable("bundle_video_edit_options");
            isPreviewEdit = savedInstanceState.getBoolean("bundle_preview_state", false);
            KLog.i(TAG, "is Recover Fragment: %s", isRecovered);
        }

        KLog.i(TAG, "MaterialItem " + materialItem.biId);
        // These arguments are read after the early returns, so they stay at their defaults when
        // the material is missing.
        mFromFlag = arguments.getInt("from_flag", 0);
        listPosition = arguments.getInt("list_position", 0);
        hashTag = arguments.getLong("bundle_hash_tag", 0);
        playId = arguments.getString("playid");
        memoryId = arguments.getString("memoryId");
        resId = arguments.getString("resid");
        tabType = arguments.getString("tab_type", "");
        isMvMaster = arguments.getBoolean("ext_key_is_mvmaster",false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // tryDownload stores "downloadRes" before it checks isAdded, so a request made before
        // attachment is replayed here.
        if (getArguments()!=null&&getArguments().getBoolean("downloadRes")) {
            tryDownload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from request code 100, a camera-type editor gets a TickoffConfig(false, 0)
        // over SlyBridge.
        if (requestCode == 100) {
            if(editOptions.containCameraType()){
                SlyBridge.Companion.post(new TickoffConfig(false,0l));
            }
        }
    }

    @Override
    protected void initView() {
        submitLayout = rootView.findViewById(R.id.submit_btn);
        initCoverView();
    }

    @Override
    protected void onAfterInit() {
        // addDisposable also creates the container lazily, whichever of the two runs first.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // Observed with the fragment as lifecycle owner; the cover image is hidden once recording
        // starts.
        recordModel.getStateLiveData().observe(this, this::onRecordStateChanged);
    }

    private void onRecordStateChanged(RecordState recordState) {
        if (recordState == RecordState.RECORDING) {
            coverView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initViews() {
        // Drops subscriptions from an earlier run before the paths and state are recomputed.
        unSubscribe();
        videoRatio = MaterialUtils.parseSizeKb(materialItem.getVideoSource());
        videoUrl = MaterialUtils.removeSizeFromUrl(materialItem.getVideoSource());
        // Must match the path that onEffectSelect computes again, since getSubmitState checks this
        // file.
        localVideoFile = new File(AppCacheFileUtil.getCacheFile(CacheFileType.LOCALVIDEO),
                materialItem.id + "_" + materialItem.biId + File.separator + MaterialUtils.videoFileNameFromUrl(videoUrl));
        final File editCacheDir = AppCacheFileUtil.getCacheFile(CacheFileType.LOCALVIDEOEDIT);
        // Without the edit cache dir, the error dialog only offers to finish the activity and the
        // submit button is hidden; the font dir check below follows the same pattern.
        if (editCacheDir == null) {
            KLog.i(TAG, "getCacheFile LocalVideoEdit Failed!");
            showErrorDialog(getString(R.string.str_app_cache_dir_none_tips));
            submitLayout.setVisibility(View.INVISIBLE);
            return;
        }
        Log.i(TAG, "localVideoEdit file exists:" + (editCacheDir.exists() ? 1 : 0));
        reportFileExists(editCacheDir);
        editCachePath = editCacheDir.getAbsolutePath();
        final File cacheDirFont = AppCacheFileUtil.getCacheFile(CacheFileType.LOCALVIDEOLIBFONT);

        if (cacheDirFont == null) {
            KLog.i(TAG, "getCacheFile LocalVideoLibFont Failed!");
            showErrorDialog(getString(R.string.str_app_stroge_error));
            submitLayout.setVisibility(View.INVISIBLE);
            return;
        }
        Log.i(TAG, "localVideoLibFont file exists:" + (cacheDirFont.exists() ? 1 : 0));
        reportFileExists(cacheDirFont);
        fontCachePath = cacheDirFont.getAbsolutePath();

        String submitText = BasicConfig.getInstance().getAppContext().getString(R.string.video_submit_btn);
        submitLayout.setSubmitText(submitText);
        // Created before refreshSubmitState, which reaches resourceProvider.needToFetch() through
        // getSubmitState.
        resourceProvider = new MaterialResourceProvider(materialItem, editCachePath);
        refreshSubmitState();

        submitLayout.setSubmitClickListener(submitClickListener);
        submitLayout.setWaterListener(waterClickListener);
        submitLayout.setNoWaterListener(noWaterClickListener);

        int submitState = getSubmitState();

        if (isMvMaster){
            isMaterialPrepared = true;
            switchEditOrPreview(true, true);
        } else {
            // A fresh start in state 0, 2, 3 or 4 shows the cover and prepares cached resources,
            // opening the editor on success; state -1 shows the preview, since isPreviewEdit
            // defaults to false, and a recovered fragment returns to its saved mode.
            if (!isRecovered && (submitState == 0 || submitState == 2 || submitState == 4 || submitState == 3)) {
                loadCoverImage();
                prepareMaterial();
            } else {
                switchEditOrPreview(isPreviewEdit, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each deferred task runs once and is then cleared; pendingShareTask is set by
        // onExportSuccess when an export finished while the fragment was not resumed.
        if (pendingResumeTask != null) {
            pendingResumeTask.run();
            pendingResumeTask = null;
        }
        if (pendingShareTask != null) {
            pendingShareTask.run();
            pendingShareTask = null;
        }
    }

    /**
     * Skipped when the host is gone, finishing or the fragment is inactive; any button dismisses
     * the dialog and finishes the host activity.
     */
    private void showErrorDialog(String msg) {
        final BaseActivity parent = (BaseActivity) getActivity();
        if (parent == null || parent.isFinishing() || !isActive()) {
            return;
        }
        NorAlertDialog norAlertDialog = new NorAlertDialog(parent);
        norAlertDialog.setTitle(R.string.tips);
        norAlertDialog.setMessage(msg);
        norAlertDialog.setCancelBtnText(R.string.str_cancel);
        norAlertDialog.setOkBtnText(R.string.determine);

        norAlertDialog.setOnClickListener((d, which) -> {
            d.dismiss();
            parent.finish();
        });
        norAlertDialog.show();
    }

    /**
     * Watermark button: checks canLeaveActivity(false), then exports with a watermark through the
     * same checks as submit.
     */
    private void onWaterClick(final View view) {
        if (!canLeaveActivity(false)) {
            return;
        }
        submitSaveVideo(true);
    }

    private static void onNoWaterClick(final View view) {
    }

    /**
     * Resets the submit text, reloads an open editor and stores the new tag and flag; with a
     * MaterialEditActivity host, state -1 shows this fragment's own submit button, and any other
     * state hides it and routes the activity's submit button to submitClickListener.
     */
    public void setHashTagAndFlag(long hashTag, int flag) {
        String submitText = BasicConfig.getInstance().getAppContext().getString(R.string.video_submit_btn);
        submitLayout.setSubmitText(submitText);
        if (videoFragment instanceof VideoEditFragment) {
            ((VideoEditFragment) videoFragment).reloadEditor();
        }
        this.hashTag = hashTag;
        this.mFromFlag = flag;
        if (getActivity() != null && getActivity() instanceof MaterialEditActivity) {
            if (getSubmitState() == -1) {
                submitLayout.setVisibility(View.VISIBLE);
                ((MaterialEditActivity) getActivity()).setSubmitListener(null);
            } else {
                submitLayout.setVisibility(View.INVISIBLE);
                ((MaterialEditActivity) getActivity()).setSubmitListener(submitClickListener);
            }
        }
    }

    /**
     * Records the request in the arguments first so onActivityCreated can replay it if the
     * fragment is not yet added; once added and in state -1, it clicks the submit view to run the
     * normal download path.
     */
    public void tryDownload() {
        if (getArguments()!=null){
            getArguments().putBoolean("downloadRes",true);
        }
        if (!isAdded()) {
            KLog.w(TAG, "download but is not added");
            return;
        }
        if (getSubmitState() == -1) {
            if (submitLayout != null && submitLayout.submitView != null) {
                submitLayout.submitView.performClick();
            }
        }
    }

    /**
     * Runs on a YYTaskExecutor thread, started from switchEditOrPreview; writes a serialized
     * HashMap of absolute path to MD5 into checksums.txt inside inputResourcePath.
     */
    private void saveChecksums() {
        HashMap<String, String> map = collectChecksums(editOptions.inputResourcePath);
        File file = new File(editOptions.inputResourcePath + "/checksums.txt");
        // An existing checksums.txt is never overwritten; on the first run the map cannot contain
        // checksums.txt itself, because the file is written afterwards.
        if (file.exists()) {
            return;
        }
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(map);
            oos.flush();
        } catch (IOException e) {
            KLog.error(TAG, "saveChecksums", e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    KLog.error(TAG, "saveChecksums close", e);
                }
            }
        }
    }

    /**
     * Recursively maps each regular file's absolute path to MD5Utils.fileMd5; a null, empty or
     * missing path yields an empty map. E.g. a dir holding a.png and sub/b.json gives two entries.
     */
    private HashMap<String, String> collectChecksums(String path) {
        HashMap<String, String> checksums = new HashMap<>();
        if (path == null || path.isEmpty()) {
            return checksums;
        }
        File file = new File(path);
        if (!file.exists()) {
            return checksums;
        }
        if (file.isFile()) {
            String resourceInfo = MD5Utils.fileMd5(file);
            checksums.put(file.getAbsolutePath(), resourceInfo);
        } else if (file.isDirectory()) {
            String[] files = file.list();
            if (files.length > 0) {
                for (String fileName : files) {
                    HashMap<String, String> newMap2 = collectChecksums(path + File.separator + fileName);
                    checksums.putAll(newMap2);
                }
            }
        }
        return checksums;
    }

    private void submitSaveVideo(boolean watermark) {
        // Exports only when an activity exists, no download is running, resources are prepared and
        // the editor is shown; otherwise the user gets the "preparing" toast.
        if (getActivity() == null || isLoadingMaterial || !(isMaterialPrepared && isPreviewEdit)) {
            NorToast.text(R.string.str_app_material_prepare);
            return;
        }
        KLog.i(TAG, "submitSaveVideo not ready");

        // When FileUtil.getSdAvaliableSize reports less than 10, this shows a dialog whose confirm
        // button finishes the activity, and no export starts.
        if (FileUtil.getSdAvaliableSize() < 10) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.no_enough_available_size);
            builder.setPositiveButton(R.string.determine, this::finishOnConfirm);
            builder.create().show();
            KLog.i(TAG, "sd avaliabeSize not enough");
            return;
        }

        saveVideo(watermark);
    }

    /**
     * Positive button of the low-space dialog: dismisses it and finishes the host.
     */
    private void finishOnConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        getActivity().finish();
    }

    private void saveVideo(boolean watermark) {
        // Only an editor can export; in preview mode the user gets the "preparing" toast.
        if (videoFragment == null || !(videoFragment instanceof VideoEditFragment)) {
            KLog.w(TAG, "saveVideo fail, material is preparing");
            NorToast.text(R.string.str_app_material_prepare);
            return;
        }
        ((VideoEditFragment) videoFragment).pause();

        // Clears any tick left from an earlier export; ExportSubscriber.onSubscribe starts a new
        // chain once the export subscribes.
        exportSubscriber.stopProgress();
        exportSubscriber.isOriginalWater = false;
        KLog.i(TAG, "SaveVideo " + watermark + " Original Water:" + exportSubscriber.isOriginalWater);
        ((ExportHandler) videoFragment).startExport(watermark, exportSubscriber);
    }


    /**
     * Selected input paths of the editor, or an empty list while the preview is shown.
     */
    private List<String> getVideoPaths() {
        if (videoFragment != null && videoFragment instanceof VideoEditFragment) {
            return ((VideoEditFragment) videoFragment).getSelectedPathList();
        }

        return new ArrayList<>(0);
    }

    /**
     * Selected path of the editor, or null in preview mode.
     */
    private String getVideoOutputPath() {
        if (videoFragment != null && videoFragment instanceof VideoEditFragment) {
            return ((VideoEditFragment) videoFragment).getSelectedPath();
        }
        return null;
    }

    /**
     * Forwards the result so that a child that asked for permissions receives it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (videoFragment != null) {
            videoFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * One callback instance is reused for every export; onSubscribe resets its progress counter.
     */
    private final ExportSubscriber exportSubscriber = new ExportSubscriber();

    //导出成功的处理
    private void onExportSuccess(String videoPath, Map pathData) {
        // Stops the fake progress ticks and closes the export dialog before the output is checked.
        exportSubscriber.stopProgress();
        hideProgress();

        if (!TextUtils.isEmpty(videoPath)) {
            File file = new File(videoPath);
            // A path that is missing, is a directory or names an empty file is rejected with an
            // error toast; an empty path gets the retry toast.
            if (!file.exists() || !file.isFile() || file.length() <= 0) {
                KLog.i(TAG, "Video File is Not Exists! " + file.getAbsolutePath());
                NorToast.error(R.string.str_app_local_video_error);
                return;
            }
        } else {
            NorToast.error(R.string.str_app_local_video_error_retry);
            return;
        }
        // The cast expects a MaterialEditActivity host; without a host the share is skipped.
        MaterialEditActivity parent = (MaterialEditActivity) getActivity();
        if (parent == null) {
            return;
        }
        KLog.i(TAG, "ExportVideo Success! Item: %s File: %s", materialItem.biId, new File(videoPath).getAbsolutePath());
        List<String> input = getVideoPaths();
        String output = getVideoOutputPath();

        // Image outputs share with type 2; videos share with type 1, a preview image and saving to
        // DCIM.
        if (FileUtil.isImage(editOptions.videoOutputBean.type)) {
            ShareIntent shareIntent = new ShareIntent.ShareIntentBuilder()
                    .setShareType(2).setFrom(String.valueOf(mFromFlag))
                    .setUrl(videoPath).setBiName(materialItem.biName)
                    .setTitle(materialItem.getShareTitle()).build();

            // When not resumed, the share waits in pendingShareTask for onResume; a later export
            // overwrites an earlier deferred share.
            if (isResumed()) {
                Axis.Companion.getService(IShareResultService.class).startShareActivity(getContext(), shareIntent);
            } else {
                pendingShareTask = () -> startImageShare(shareIntent);
                KLog.i(TAG, "dont jump as is not resume");
            }
        } else {
            //分享
            ShareIntent shareIntent = new ShareIntent.ShareIntentBuilder()
                    .setShareType(1).setFrom(String.valueOf(mFromFlag))
                    .setPreviewUrl(materialItem.biPreviewImg).setUrl(videoPath)
                    .setBiName(materialItem.biName).setSave2DCIM(true)
                    .setTitle(materialItem.getShareTitle()).build();

            if (isResumed()) {
                Axis.Companion.getService(IShareResultService.class).startShareActivity(getContext(), shareIntent);
            } else {
                pendingShareTask = () -> startVideoShare(shareIntent);
            }
            KLog.i(TAG, "atest handle by viewModel");
        }
    }

    /**
     * Deferred share launcher stored in pendingShareTask for image outputs.
     */
    private void startImageShare(ShareIntent shareIntent) {
        Axis.Companion.getService(IShareResultService.class).startShareActivity(getContext(), shareIntent);
    }

    /**
     * Deferred share launcher for video outputs.
     */
    private void startVideoShare(ShareIntent shareIntent) {
        Axis.Companion.getService(IShareResultService.class).startShareActivity(getContext(), shareIntent);
    }

    /**
     * Delivered by the binder for a LocalPath event. Image outputs remove the record fragment and
     * export at once; other outputs go through a simulated submit click while the editor is shown.
     */
    @RuntimeMethod
    public void onRecordFinish(LocalPath path) {
        if (editOptions != null && editOptions.videoOutputBean != null && FileUtil.isImage(editOptions.videoOutputBean.type)) {
            if (videoFragment instanceof VideoEditFragment) {
                ((VideoEditFragment) videoFragment).removeRecordFragment();
            }
            boolean watermark = AppConfig.INSTANCE.getBoolean("shell_add_watermark", false);
            submitSaveVideo(watermark);
        } else if (videoFragment instanceof VideoEditFragment) {
            submitLayout.submitView.performClick();
        }
    }

    /**
     * Reuses one dialog and resets it to 0 for each export; its cancel button goes to
     * onGenerateCancelClick.
     */
    private void showGenerateProgress() {
        FragmentActivity parent = getActivity();
        if (parent == null) {
            return;
        }
        if (generateDialog == null) {
            generateDialog = new BiugoAnimationProgressDialog(parent);
        }
        generateDialog.setMessage(R.string.str_app_generate_ing);
        generateDialog.setProgress(0);
        generateDialog.setOnCancelClickListener(this::onGenerateCancelClick);
        generateDialog.show();
    }

    /**
     * Closes the dialog, tells the editor through ExportHandler.onPrepared, stops the ticks and
     * releases a camera-type editor with a TickoffConfig.
     */
    private void onGenerateCancelClick(View view) {
        dismissProgress();
        NorToast.text(R.string.str_app_cancel_generate);
        isGenerating = false;
        ((ExportHandler) videoFragment).onPrepared();

        if (exportSubscriber != null) {
            exportSubscriber.stopProgress();
        }

        if(editOptions.containCameraType()){
            SlyBridge.Companion.post(new TickoffConfig(false,0l));
        }
    }

    private void updateProgress(int progress) {
        setProgressValue(progress);
    }

    /**
     * Progress that arrives after the dialog is dismissed or the fragment is detached is ignored.
     */
    private void setProgressValue(int progress) {
        if (generateDialog != null && generateDialog.isShowing() && isAdded()) {
            generateDialog.setProgress(progress);
        }
    }

    private void hideProgress() {
        dismissProgress();
    }

    /**
     * Exceptions thrown by dismiss are caught and printed, so teardown continues.
     */
    private void dismissProgress() {
        if (generateDialog != null && generateDialog.isShowing()) {
            try {
                generateDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes the state, ratio and ad-toast flag to the button and hides it with GONE for a
     * downloaded camera material; with a MaterialEditActivity host, the block below sets
     * visibility again (VISIBLE for -1, INVISIBLE otherwise) and rewires the activity's submit
     * listener.
     */
    private void refreshSubmitState() {
        if (submitLayout != null) {
            int state = getSubmitState();
            submitLayout.updateState(state, videoRatio, materialItem.isPayWithADToast());

            if (materialItem.containCameraType() && materialItem != null && materialItem.isDownloaded()) {
                submitLayout.setVisibility(View.GONE);
            }
        }
        if (getActivity() != null && getActivity() instanceof MaterialEditActivity) {
            if (getSubmitState() == -1) {
                submitLayout.setVisibility(View.VISIBLE);
                ((MaterialEditActivity) getActivity()).setSubmitListener(null);
            } else {
                submitLayout.setVisibility(View.INVISIBLE);
                ((MaterialEditActivity) getActivity()).setSubmitListener(submitClickListener);
            }
        }
    }

    /**
     * Pay state 0 becomes -1 while the local video is missing or resources need fetching, and
     * otherwise the water pay state; state 2 becomes -1 under the same test; other values pass
     * through. E.g. pay state 0, video present, nothing to fetch and water pay state 4 give 4.
     */
    public int getSubmitState() {
        int state = materialItem.getPayState();
        if (state == 0) {
            if (localVideoFile == null || !localVideoFile.exists() || resourceProvider.needToFetch()) {
                state = -1;
            } else {
                state = materialItem.getWaterPayState();
            }
        } else if (state == 2) {
            if (localVideoFile == null || !localVideoFile.exists() || resourceProvider.needToFetch()) {
                state = -1;
            }
        }
        return state;
    }

    /**
     * Dialogs close and the deferred share is dropped before super. Afterwards, subscriptions are
     * cleared, ticks stopped, the SlyBridge link removed and the CAMERAEFFECT cache deleted, so a
     * later fragment unzips its effects again.
     */
    @Override
    public void onDestroy() {
        pendingShareTask = null;
        dismissProgressDialog();
        dismissProgress();
        super.onDestroy();
        unSubscribe();
        if (exportSubscriber != null) {
            exportSubscriber.stopProgress();
        }
        KLog.i(TAG, "MaterialLocalVideo Destroy");
        SlyBridge.Companion.unsubscribe(this);
        FileUtil.deleteDirWithFile(AppCacheFileUtil.getCacheFile(CacheFileType.CAMERAEFFECT).getAbsolutePath(), true);
    }

    /**
     * The resource hash is written only when material is prepared and not loading; otherwise
     * onCreate reads 0 and treats the fragment as not recovered.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("bundle_preview_state", isPreviewEdit);
        outState.putSerializable("bundle_video_edit_options", editOptions);
        if (!isLoadingMaterial && isMaterialPrepared) {
            outState.putSerializable("bundle_resource_hash", computeResourceHash());
        }
    }

    /**
     * Sums, over each top-level entry of the LOCALVIDEOEDIT dir, its name's hashCode ANDed bitwise
     * with its length; e.g. hash 12 (1100b) and length 10 (1010b) add 8. Each term is nonnegative
     * because the length is. Subdirectories are not entered, the sum can wrap, and a missing,
     * plain-file or empty dir yields 0.
     */
    private long computeResourceHash() {
        final File resDir = AppCacheFileUtil.getCacheFile(CacheFileType.LOCALVIDEOEDIT);
        if (resDir == null) {
            return 0;
        }
        if (!resDir.exists() || resDir.isFile()) {
            return 0;
        }
        File[] files = resDir.listFiles();
        if (files == null || files.length == 0) {
            return 0;
        }
        long result = 0;
        for (File file : files) {
            long hash = file.getName().hashCode();
            result += hash & file.length();
        }
        KLog.i(TAG, "Resource %s HashCode: %d", resDir.getName(), result);
        return result;
    }

    /**
     * mkdir creates only the last path element, so the parent must already exist; a failure is
     * only logged.
     */
    private void ensureFolderExists(String path) {
        if (TextUtils.isEmpty(path)) {
            KLog.e(TAG, "checkFolderExists empty");
            return;
        }
        File folder = new File(path);
        if (folder.exists()) {
            KLog.i(TAG, "checkFolderExists exists path=" + path);
            return;
        }
        if (folder.mkdir()) {
            KLog.i(TAG, "checkFolderExists exists path=" + path);
        } else {
            KLog.e(TAG, "checkFolderExists mkdir failed path=" + path);
        }
    }

    /**
     * Only logs a null or missing path and returns nothing.
     */
    private void reportFileExists(File path) {
        if (path == null) {
            KLog.e(TAG, "reportFileExists null == file");
            return;
        }
        if (!path.exists()) {
            KLog.e(TAG, "reportFileExists not path=" + path.getAbsolutePath());
            return;
        }
    }

    /**
     * Does nothing when a video child exists and the mode is unchanged. Edit mode builds
     * editOptions once, keeping a restored copy, and attaches a new editor under
     * "tag_video_fragment" if none is attached; preview mode attaches a MaterialPreviewNewFragment
     * sized by the chooser.
     */
    private void switchEditOrPreview(boolean isPreviewEdit, boolean autoPlay) {
        if (!(videoFragment != null && this.isPreviewEdit == isPreviewEdit)) {
            // The mode is stored before the work below, so when the DATA cache dir is unavailable
            // the method returns with isPreviewEdit true and no editor attached.
            this.isPreviewEdit = isPreviewEdit;
            if (isPreviewEdit) { //编辑界面
                //初始化编辑vo
                if (editOptions == null) {
                    editOptions = new VideoEditOptions();
                    editOptions.materialId = materialItem.biId;
                    editOptions.isLowerEffect = materialItem.videoSourceIsLower();
                    editOptions.materialName = materialItem.biName;
                    editOptions.materialUrl = materialItem.getVideoSource();
                    //输入路径
                    editOptions.inputResourcePath = editCachePath;
                    editOptions.inputWaterPath = null;
                    editOptions.fontResourcePath = fontCachePath; //字体：编辑器使用的字体
                    //数据
                    editOptions.mListPosi = listPosition;
                    editOptions.playid = playId;
                    editOptions.memoryId = memoryId;
                    editOptions.resid = resId;
                    editOptions.dispatchId = materialItem.dispatchId;
                    editOptions.score = materialItem.score;
                    editOptions.strategy = materialItem.strategy;
                    editOptions.mFromFlag = mFromFlag;

                    //输出路径
                    File outputPath = AppCacheFileUtil.getCacheFile(CacheFileType.DATA);
                    if (outputPath == null) {
                        return;
                    }
                    String outputPathString = outputPath.getAbsolutePath();
                    ensureFolderExists(outputPathString);
                    // The trailing separator makes the output path a directory prefix.
                    editOptions.outputVideoPath = outputPathString + File.separator;
                    editOptions.coverUrl = materialItem.getPreviewImgUrl();
                    editOptions.setInputBeanList(materialItem.inputList);
                    editOptions.videoInputBean = materialItem.videoInput;
                    editOptions.videoOutputBean = materialItem.videoOutput;
                    //是否自动播放
                    editOptions.isAutoPlay = autoPlay;
                }
                try {
                    if (videoFragment == null || !(videoFragment instanceof VideoEditFragment)) {
                        // Checksums of editCachePath are taken on a background thread before the
                        // editor is created.
                        YYTaskExecutor.execute(() -> this
                                .saveChecksums());
                        FragmentManager fragmentManager = getChildFragmentManager();
                        videoFragment = VideoEditFactory.createFragment(getActivity(), editOptions);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // Camera-type materials are swapped in without the slide animation.
                        if (materialItem == null || !materialItem.containCameraType()) {
                            transaction.setCustomAnimations(R.anim.slide_in_alpha, R.anim.slide_out_alpha);
                        }
                        transaction.replace(R.id.video_play_container, videoFragment, "tag_video_fragment");
                        // commitAllowingStateLoss does not throw after onSaveInstanceState, but
                        // such a commit can be lost if the state is restored.
                        transaction.commitAllowingStateLoss();
                    }
                } catch (VideoEditException e) {
                    NorToast.error(e.getUiTips());
                }

            } else { //预览界面

                // The chooser gets the screen width minus 20dp; e.g. 1080 px at density 3 gives
                // 1020.
                float viewWidth = DensityUtils.getWidthPx() - DensityUtils.dp2px(20.0f);
                MultiResChooser chooser = new MultiResChooser((int) viewWidth);

                String preImg = materialItem.getMultPreImg(chooser);
                String preVideo = materialItem.getMultPreVideo(chooser);

                if (videoFragment == null || !(videoFragment instanceof MaterialPreviewNewFragment)) {
                    videoFragment = MaterialPreviewNewFragment.newInstance(preVideo, preImg, false);
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.video_play_container, videoFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Only an editor can consume the touch, through onUserTouch; the preview never intercepts.
     */
    @Override
    public boolean shouldInterceptFling(MotionEvent e) {
        if (videoFragment != null && videoFragment instanceof VideoEditFragment) {
            return ((VideoEditFragment) videoFragment).onUserTouch(e);
        }
        return false;
    }

    /**
     * The latest event is stored first, so a selection that arrives while another is being applied
     * is only recorded, and it is re-posted when the running one ends.
     */
    @RuntimeMethod
    public void onEffectSelect(MaterialItemListHolder event) {
        KLog.w(TAG, "event select = " + event.toString());

        selectedEffect = event;
        if (isEffectBusy.get()) {
            return;
        }

        // Without an added video child, the event is only recorded and isEffectBusy stays false.
        if (videoFragment != null && videoFragment.isAdded()) {
            isEffectBusy.set(true);
            // Stops any download or unzip in progress and disposes every tracked subscription
            // before switching.
            cancelMaterialLoading();
            compositeDisposable.clear();

            Observable.just(event.getMaterialItems())
                    .map(materialItemInfos -> {
                        boolean isNeedReload = false;

                        for (MaterialItemInfo itemInfo : materialItemInfos) {
                            if (itemInfo.getSelected()) {
                                isNeedReload = materialItem.needReload(itemInfo.getMaterialItem());
                                materialItem = itemInfo.getMaterialItem();
                                editModel.getPathData().postValue(materialItem.getPreviewImgUrl());
                                break;
                            }
                        }
                        // update video url from item.
                        videoRatio = MaterialUtils.parseSizeKb(materialItem.getVideoSource());
                        // Recomputed as in initViews, so that getSubmitState and the unzip below
                        // use the new item's files.
                        videoUrl = MaterialUtils.removeSizeFromUrl(materialItem.getVideoSource());
                        localVideoFile = new File(AppCacheFileUtil.getCacheFile(CacheFileType.LOCALVIDEO),
                                materialItem.id + "_" + materialItem.biId + File.separator + MaterialUtils.videoFileNameFromUrl(videoUrl));
                        return isNeedReload;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::addDisposable)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(reuqireReload -> {
                        // A newer selection arrived meanwhile: the lock is released and the latest
                        // one is re-posted to be handled from the start, without applying this
                        // one.
                        if (selectedEffect.getSelectedIndex() != event.getSelectedIndex()) {
                            isEffectBusy.set(false);
                            SlyBridge.Companion.post(selectedEffect);
                            return;
                        }

                        File cacheLoc = AppCacheFileUtil.getCacheFile(CacheFileType.CAMERAEFFECT);
                        File cacheFile = new File(cacheLoc, materialItem.id + "_" + materialItem.biId
                                + File.separator + MaterialUtils.videoFileNameFromUrl(videoUrl));

                        if (cacheFile.exists()) {
                            applyEffect(event, reuqireReload, cacheFile.getAbsolutePath());
                            return;
                        }

                        // Unzips the downloaded video source into the cache dir; the subscription
                        // is kept in disposable so cancelMaterialLoading can stop it, and each
                        // onNext applies the effect.
                        MaterialUtils.unzipAndMap(videoUrl, localVideoFile.getAbsolutePath(), cacheFile.getAbsolutePath(), materialItem)
                                .doOnSubscribe(this::addLoadingDisposable)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        addDisposable(d);
                                        disposable = d;
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        applyEffect(event, reuqireReload, cacheFile.getAbsolutePath());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On failure, the lock is released and a newer selection,
                                        // if any, is re-posted.
                                        cancelMaterialLoading();
                                        NorToast.error(R.string.str_app_prepare_material_fail);
                                        KLog.error(TAG, "unzip Failed:" + localVideoFile.getAbsolutePath(), e);
                                        isEffectBusy.set(false);
                                        if (selectedEffect.getSelectedIndex() != event.getSelectedIndex()) {
                                            SlyBridge.Companion.post(selectedEffect);
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    });
        }
    }

    /**
     * Adds the unzip subscription to the shared container.
     */
    private void addLoadingDisposable(Disposable disposable) throws Exception {
        compositeDisposable.add(disposable);
    }

    /**
     * Builds a new VideoEditOptions whose input is the unzipped dir, with autoplay off. Replaces
     * the editor when a reload is needed, or otherwise updates the current one in place, then
     * releases the lock and re-posts any newer selection.
     */
    private void applyEffect(MaterialItemListHolder event, Boolean reuqireReload, String cacheFile) {
        cancelMaterialLoading();
        isMaterialPrepared = true;
        KLog.i(TAG, "unzip Success:" + localVideoFile.getAbsolutePath());
        editOptions = new VideoEditOptions();
        editOptions.materialId = materialItem.biId;
        editOptions.isLowerEffect = materialItem.videoSourceIsLower();
        editOptions.materialName = materialItem.biName;
        editOptions.materialUrl = materialItem.getVideoSource();
        editOptions.inputResourcePath = cacheFile;
        editOptions.inputWaterPath = null;
        editOptions.fontResourcePath = fontCachePath; //字体：编辑器使用的字体
        //数据
        editOptions.mListPosi = listPosition;
        editOptions.dispatchId = materialItem.dispatchId;
        editOptions.score = materialItem.score;
        editOptions.strategy = materialItem.strategy;
        editOptions.mFromFlag = mFromFlag;
        //输出路径
        File outputPath = AppCacheFileUtil.getCacheFile(CacheFileType.DATA);
        // Without the DATA cache, the lock is released and nothing changes on screen, although
        // isMaterialPrepared is already true.
        if (outputPath == null) {
            isEffectBusy.set(false);
            return;
        }
        String outputPathString = outputPath.getAbsolutePath();
        ensureFolderExists(outputPathString);
        editOptions.outputVideoPath = outputPathString + File.separator;
        editOptions.coverUrl = materialItem.getPreviewImgUrl();
        editOptions.setInputBeanList(materialItem.inputList);
        editOptions.videoInputBean = materialItem.videoInput;
        editOptions.videoOutputBean = materialItem.videoOutput;
        editOptions.isAutoPlay = false;

        if (reuqireReload) {
            try {
                FragmentManager fragmentManager = getChildFragmentManager();
                videoFragment = VideoEditFactory.createFragment(getActivity(), editOptions);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_alpha, R.anim.slide_out_alpha);
                transaction.replace(R.id.video_play_container, videoFragment, "tag_video_fragment");
                transaction.commitAllowingStateLoss();
            } catch (VideoEditException e) {
                e.printStackTrace();
                // A factory failure marks the material unprepared, so submit stays blocked; the
                // lock is still released below.
                isMaterialPrepared = false;
                NorToast.error(e.getUiTips());
            }
        } else {
            if (videoFragment != null && videoFragment instanceof VideoEditFragment) {
                ((VideoEditFragment) videoFragment).updateEditOptions(editOptions);
            }
        }
        isEffectBusy.set(false);
        if (selectedEffect.getSelectedIndex() != event.getSelectedIndex()) {
            SlyBridge.Companion.post(selectedEffect);
        }
    }

    /**
     * CompositeDisposable.remove also disposes the removed item, so this cancels the running load;
     * removeDisposable ignores null.
     */
    private void cancelMaterialLoading() {
        removeDisposable(disposable);
        disposable = null;
        isLoadingMaterial = false;
    }

    /**
     * The field is cleared only when the dialog was showing, so a dialog that never showed is
     * reused.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    /**
     * Creates the container lazily, so this also works before onAfterInit.
     */
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void removeDisposable(Disposable disposable) {
        if (disposable != null && compositeDisposable != null) {
            compositeDisposable.remove(disposable);
        }
    }

    /**
     * clear disposes all held subscriptions but leaves the container usable.
     */
    public void unSubscribe() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * The cover is square, as wide as the screen minus 20dp; e.g. 1080 px at density 3 gives 1020
     * by 1020.
     */
    private void initCoverView() {
        coverView = rootView.findViewById(R.id.iv_cover);
        float width = DensityUtils.getWidthPx() - DensityUtils.dp2px(20.0f);
        float height = 1f * width;
        ViewSizeUtils.setWidthAndHeight(coverView, width, height);
    }

    /**
     * Camera-type materials hide the cover; others load the preview image through IImageService
     * when one is registered and the URL is not empty.
     */
    private void loadCoverImage() {

        if (materialItem != null && materialItem.containCameraType()) {
            coverView.setVisibility(View.INVISIBLE);
            return;
        }
        String url = materialItem.getPreviewImgUrl();
        if (!TextUtils.isEmpty(url)) {
            IImageService helper = Axis.Companion.getService(IImageService.class);
            if (helper != null) {
                helper.universalLoadUrl(url, coverView, 0, -1);
            }
        }
    }

    /**
     * Start material download and prepare the editor.
     */
    private void startMaterialDownload() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new BiugoAnimationProgressDialog(activity);
        }
        progressDialog.setMessage(R.string.str_app_try_loading);
        progressDialog.setProgress(0);
        // The cancel button disposes the download through onDownloadCancel.
        progressDialog.setOnCancelClickListener(this::onDownloadCancel);
        downloadStartTime = SystemClock.elapsedRealtime();
        isLoadingMaterial = true;
        // Download progress values feed the dialog, and prepareResources, concatenated after it,
        // runs only once the download completes. A download error passes through onDownloadError
        // and then reaches onPrepareError, so both clean up and show a toast. onPrepareFinished
        // runs when both parts complete.
        resourceProvider.downloadResources()
                .doOnNext(this::onDownloadProgress)
                .doOnError(this::onDownloadError)
                .doOnComplete(MaterialLocalVideoEditFragment::onDownloadComplete)
                .doOnSubscribe(this::onDownloadSubscribe)
                .doOnDispose(MaterialLocalVideoEditFragment::onDownloadDispose)
                .concatWith(resourceProvider.prepareResources())
                .doOnComplete(MaterialLocalVideoEditFragment::onPrepareComplete)
                .subscribe(MaterialLocalVideoEditFragment::onDownloadNext,
                        this::onPrepareError, this::onPrepareFinished);
    }

    private static void onDownloadDispose() throws Exception {

    }

    /**
     * Disposes the tracked download through cancelMaterialLoading and closes the dialog.
     */
    private void onDownloadCancel(View view) {
        KLog.i(TAG, "Cancel download by user");
        isLoadingMaterial = false;
        cancelMaterialLoading();
        dismissProgressDialog();
        NorToast.text(R.string.str_app_cancel_down_material);
    }

    private static void onDownloadNext(Integer s) throws Exception {
    }

    /**
     * Each emitted value is shown on the dialog unchanged.
     */
    private void onDownloadProgress(Integer value) throws Exception {
        KLog.i(TAG, "resource download progress " + value);
        progressDialog.setProgress(value);
    }

    private void onDownloadError(Throwable t) throws Exception {
        KLog.i(TAG, "resource download error " + t.getLocalizedMessage());
        cancelMaterialLoading();
        dismissProgressDialog();
        // A network type of -1 from NetworkUtil selects the no-network toast; other failures get
        // the generic download toast.
        if (NetworkUtil.getNetWorkType() == -1) {
            NorToast.error(R.string.str_null_network);
        } else {
            NorToast.error(R.string.str_app_download_fail);
        }
    }

    private static void onDownloadComplete() throws Exception {
        KLog.i(TAG, "resource download complete ");
    }

    /**
     * Stores the subscription so that cancel can dispose it, then shows the dialog set up in
     * startMaterialDownload.
     */
    private void onDownloadSubscribe(Disposable d) throws Exception {
        addDisposable(d);
        this.disposable = d;
        progressDialog.show();
    }

    private static void onPrepareComplete() throws Exception {
        KLog.e(TAG, "resource prepare complete");
    }

    private void onPrepareError(Throwable t) throws Exception {
        KLog.e(TAG, "resource prepare error " + t.getLocalizedMessage());
        cancelMaterialLoading();
        dismissProgressDialog();
        NorToast.error(R.string.str_app_download_fail);
    }

    /**
     * Refreshes the button from the files now present before marking the material prepared; the
     * editor opens only if the fragment is still active.
     */
    private void onPrepareFinished() throws Exception {
        cancelMaterialLoading();
        dismissProgressDialog();

        refreshSubmitState();

        isMaterialPrepared = true;
        isLoadingMaterial = false;
        if (isActive()) {
            switchEditOrPreview(true, true);
        }
    }

    /**
     * Prepares already-cached resources without downloading; the subscription is not tracked, and
     * failures are only logged.
     */
    void prepareMaterial() {
        resourceProvider.prepareResources()
                .subscribe(this::onPrepareSuccess, MaterialLocalVideoEditFragment::onPrepareFailed);
    }

    /**
     * The prepared flag is set either way; the editor opens only while the fragment is attached.
     */
    private void onPrepareSuccess() throws Exception {
        KLog.i(TAG, "prepare complete");
        isMaterialPrepared = true;
        if (isAdded()) {
            switchEditOrPreview(true, true);
        }
    }

    private static void onPrepareFailed(Throwable t) throws Exception {
        KLog.e(TAG, "prepare error " + t.getLocalizedMessage());
    }

    /**
     * Export callback that also fakes a progress bar. A main-looper handler adds 1 per tick: every
     * 100 to 400 ms below 50, every 2 s up to 74, every 3 s up to 94, and it stops at 95 until
     * real progress or a result arrives. From 0 that takes roughly 12 s, 50 s and 60 s per band.
     */
    private class ExportSubscriber extends ExportCallback<String> {
        int progress = 0;
        int reportedProgress = 0;
        long startTime = 0;
        boolean isOriginalWater = false;

        /**
         * Removes pending ticks only; progress keeps its value.
         */
        void stopProgress() {
            handler.removeMessages(0);
        }

        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each tick first drops any other pending tick so only one chain runs, and
                // progress is capped at 100.
                if (msg.what == 0) {
                    handler.removeMessages(0);
                    progress++;
                    progress = Math.min(progress, 100);
                    updateProgress(progress);
                    scheduleProgress();
                }
            }
        };

        /**
         * Result without path data.
         */
        @Override
        public void onSuccess(String result) {
            exportVideo(result, null);
        }

        /**
         * Skipped when inactive. The watermark service converts the raw result for the output type
         * and passes its file to onExportSuccess; a conversion error falls back to the raw result
         * path.
         */
        public void exportVideo(String result, Map pathData) {
            if (!isActive()) {
                return;
            }
            IVideoWatermarkService service = Axis.Companion.getService(IVideoWatermarkService.class);
            service.exportByOutputInfo(editOptions.videoOutputBean.type, result, new IVideoWatermarkService.ExportListener() {
                @Override
                public void onSuccess(File output) {
                    onExportSuccess(output.getAbsolutePath(), pathData);
                }

                @Override
                public void onError(Throwable throwable) {
                    KLog.e("MaterialLocalVideoEdit", throwable.getMessage());
                    onExportSuccess(result, pathData);
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }

        @Override
        public void onResult(String result, Map pathData) {
            exportVideo(result, pathData);
        }

        /**
         * Stops the ticks and closes the dialog. With a host, a fragment manager and a material,
         * it offers a retry dialog: retry exports again with a watermark when
         * materialItem.watermark is positive, and cancel releases a camera-type editor.
         */
        @Override
        public void onFailure(Throwable t) {
            if (!isActive()) {
                return;
            }
            stopProgress();
            hideProgress();
            KLog.error(TAG, "ExportVideo Failed", t);
            if (getActivity() != null && getFragmentManager() != null && materialItem != null) {
                String biid = materialItem.getBiIdOrMateriaId();
                new RetryDialog()
                        .showRetry(getFragmentManager(),
                                this::retrySubmit,
                                this::notifyCameraCancel,
                                RuntimeInfo.sAppContext.getString(R.string.export_error_title), RuntimeInfo.sAppContext.getString(R.string.export_error_btn),
                                2,
                                1,
                                -1L,
                                biid);
            }
            if (isGenerating) {
                isGenerating = false;
            }
        }

        private void retrySubmit() {
            submitSaveVideo(materialItem.watermark > 0);
        }

        private void notifyCameraCancel() {
            if (materialItem != null && materialItem.containCameraType()) {
                SlyBridge.Companion.post(new com.template.edit.videoeditor.event.TickoffConfig(false, 0l));
            }
        }

        /**
         * The export has begun: pauses the editor, restarts the fake progress from 0 and shows the
         * dialog.
         */
        @Override
        public void onSubscribe(Disposable d) {
            startTime = SystemClock.elapsedRealtime();
            ((ExportHandler) videoFragment).pause();
            progress = 0;
            scheduleProgress();
            showGenerateProgress();
        }

        /**
         * At 95 or more, pending ticks are removed and none are scheduled.
         */
        private void scheduleProgress() {
            if (progress < 50) {
                handler.sendEmptyMessageDelayed(0, (int) (100 + Math.random() * 300));
            } else if (progress < 75) {
                handler.sendEmptyMessageDelayed(0, 2000);
            } else if (progress < 95) {
                handler.sendEmptyMessageDelayed(0, 3000);
            } else {
                if (reportedProgress < progress) {
                    Map map = new HashMap<>();
                    if (videoFragment instanceof VideoEditFragment){
                        map.put("remark1", ((VideoEditFragment) videoFragment).editOptions.materialId);
                        map.put("remark2", ((VideoEditFragment) videoFragment).editOptions.materialName);
                    }
                }
                handler.removeMessages(0);
            }
        }

        /**
         * Keeps the larger of real and fake progress, so the bar never moves back; e.g. fake 60
         * with reported 40 stays 60, while reported 80 jumps to 80 and the next pending tick
         * continues from there.
         */
        @Override
        public void onProgress(int value) {
            reportedProgress = value;
            progress = Math.max(value, progress);
            updateProgress(progress);
        }
    }
}
