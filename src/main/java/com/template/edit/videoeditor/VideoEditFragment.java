/*
 * Runs a template video editor screen built from child fragments: a preview player, a user input
 * panel and, for camera templates, a record fragment. Startup reads VideoEditOptions in onCreate.
 * onActivityCreated then optionally loads play info on an io thread behind a dialog, before
 * initEditor checks versions, parses uiinfo.conf into editBean, starts the preview and wires the
 * input panel. When the player reports prepared, startPreviewEffect builds the GpuFilter chain.
 * Each finished input re-reads the config and rebuilds the audio, plus the effects when the video
 * is unchanged. startExport hands the shared editBean to ExportHandle, and effect values collected
 * from filter events return with the result.
 */
package com.template.edit.videoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.template.edit.R;
import com.template.edit.videoeditor.bean.MusicEffectConfig;
import com.template.edit.videoeditor.bean.VideoEditBean;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.bean.VideoEffectConfig;
import com.template.edit.videoeditor.bean.VideoExportBean;
import com.template.edit.videoeditor.bean.VideoTransitionBean;
import com.template.edit.videoeditor.listener.ExportHandler;
import com.template.edit.videoeditor.listener.ProgressListener;
import com.template.edit.videoeditor.event.LocalPath;
import com.template.edit.videoeditor.event.TickoffConfig;
import com.template.edit.videoeditor.export.ExportCallback;
import com.template.edit.videoeditor.export.ExportHandle;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.orangefilter.EffectEvent;
import com.template.edit.videoeditor.orangefilter.OFEventCallBackManager;
import com.template.edit.videoeditor.orangefilter.PlayInfoLoader;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.pojo.VideoInputBean;
import com.template.edit.videoeditor.record.EditLayoutProxy;
import com.template.edit.videoeditor.record.EffectRecordFragment;
import com.template.edit.videoeditor.record.EffectRecordModel;
import com.template.edit.videoeditor.report.VESrvMgr;
import com.template.edit.videoeditor.util.EffectUtils;
import com.template.edit.videoeditor.util.FaceDetectUtils;
import com.template.edit.videoeditor.util.LocationPermissions;
import com.template.edit.videoeditor.util.OrangeFilterUtil;
import com.template.edit.videoeditor.util.VersionInfo;
import com.template.edit.videoeditor.util.VideoFileUtil;
import com.template.util.DensityUtils;
import com.template.util.FileUtil;
import com.template.util.GsonUtil;
import com.template.util.IActivityLifecycleService;
import com.template.util.RuntimeContext;
import com.template.util.StringUtil;
import com.template.util.log.MLog;
import com.template.util.pref.CommonPref;
import com.template.util.widget.TranslucentRoundView;
import com.zalsaza.api.audio.AudioMixer;
import com.zalsaza.api.common.EngineConfig;
import com.zalsaza.api.videorecord.MediaInfoRequireListener;
import com.zalsaza.facedetection.model.FaceDetectResult;
import com.zalsaza.filter.VideoFilter;
import com.zalsaza.gpuimagefilter.decoded.GpuFilter;
import com.zalsaza.gpuimagefilter.utils.FilterKeys;
import com.zalsaza.svplayer.MediaPlayer;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.annotation.RuntimeMethod;
import tv.athena.core.axis.Axis;
import tv.athena.core.module.SlyBridge;

/**
 * setupPreview registers this object with the preview fragment as its playback listener and error
 * listener. startExport is the ExportHandler entry point, and onRecordResult receives clips from
 * the record fragment.
 */
public class VideoEditFragment extends VEBaseFragment
        implements ExportHandler, ProgressListener, EffectRecordFragment.ResultCallback, MediaPlayer.OnErrorListener {
    private static final String TAG = "VideoEditFragment";
    /**
     * Found by tag in onActivityCreated. Most methods below dereference it directly, so they
     * require that lookup to have succeeded.
     */
    private VideoPreviewFragment previewFragment = null;
    private UserInputFragment userInputFragment;
    private View previewFragmentView;
    /**
     * Editor state built from uiinfo.conf and user input: video type and list, source and music
     * paths, volumes, mappings and audio ids. startExport puts this same object into the export
     * bean.
     */
    private VideoEditBean editBean = new VideoEditBean();
    /**
     * Segments for the background music and for each extra audio file added to the preview;
     * getBackgroundMusicOverride inspects them at export. setupVideoFilter resets the list, so
     * resetMagicAudio must run after it for its segments to survive.
     */
    private SegmentList audioTrackList = new SegmentList();

    /**
     * A new handle is created on every setupPreview call. It stays null before the first call,
     * which startExport and onResume check.
     */
    private ExportHandle exportHandle;
    private long lastPreviewTime = 0;

    /**
     * Passes the options through the arguments Bundle under KEY_OPTIONS, which is the key onCreate
     * reads back.
     */
    static VideoEditFragment newInstance(VideoEditOptions options) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_OPTIONS", options);
        VideoEditFragment fragment = new VideoEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with SlyBridge, and onDestroy unregisters it. onRecordStart,
        // marked @RuntimeMethod, is the handler that takes TickoffConfig events.
        SlyBridge.Companion.subscribe(this);
        // Both view models are scoped to the activity, so every fragment that asks the same
        // activity, including the record fragment, gets the same instances.
        effectRecordModel = ViewModelProviders.of(getActivity()).get(EffectRecordModel.class);
        materialModel = ViewModelProviders.of(getActivity()).get(MaterialEditModel.class);
        Bundle args = getArguments();
        // Every later step reads editOptions, so a fragment created without arguments fails here
        // instead of later with a null.
        if (args == null) {
            throw new RuntimeException("onCreate(): get VideoEditOptions from arguments failed. null");
        }
        editOptions = (VideoEditOptions) args.getSerializable("KEY_OPTIONS");
        layoutProxy = new EditLayoutProxy(getContext(), editOptions);
        // Saves the global engine flag so onDestroy can put it back. startPreviewEffect switches
        // it to true for transition videos.
        cachedEngineFlag = EngineConfig.getEngineFlag();
    }

    /**
     * Exists only when the layout proxy supplies a round background id. updatePreviewLayout sets
     * its ratio, padding and visibility for camera inputs.
     */
    private TranslucentRoundView translucentRoundView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The layout id comes from the EditLayoutProxy built from the options in onCreate, so
        // onCreate must have run first.
        rootView = inflater.inflate(layoutProxy.getLayoutId(), container, false);

        // A null id means the layout has no round background and translucentRoundView stays null.
        if (layoutProxy.getRoundBgId() != null) {
            translucentRoundView = (TranslucentRoundView) rootView.findViewById(layoutProxy.getRoundBgId());
        }


        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Container of the preview child fragment. isViewVisible checks it, and it supplies the
        // Context for VideoFilter creation.
        previewFragmentView = view.findViewById(R.id.video_preview_fragment);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The report, stat and toast services are installed before any later step reports through
        // them. updateEditOptions repeats the same five calls with new options.
        VESrvMgr.getInstance().setReportEventSrvClass(editOptions.reportEventClass);
        VESrvMgr.getInstance().setStatSrvClass(editOptions.statSrvClass);
        VESrvMgr.getInstance().setIVEToastSrv(editOptions.toastSrvClass);
        VESrvMgr.getInstance().setMaterialId(editOptions.materialId);
        VESrvMgr.getInstance().setMaterialName(editOptions.materialName);
        // The record fragment is found here only after a state restore, because onRecordStart adds
        // it under the same tag.
        previewFragment = (VideoPreviewFragment) getChildFragmentManager()
                .findFragmentByTag("video_preview_fragment");
        userInputFragment = (UserInputFragment) getChildFragmentManager()
                .findFragmentByTag("user_input_fragment");
        effectRecordFragment = (EffectRecordFragment) getChildFragmentManager()
                .findFragmentByTag("tag_record_fragment");
        // The session later turns the inputs into the filter input JSON in buildEffectInputParams,
        // and onDestroy resets it.
        orangeFilterSession = new PlayInfoLoader(editOptions.playid, editOptions.memoryId, editOptions.resid, editOptions.inputResourcePath);
        // With play info present, loading runs on an io thread behind a non-cancelable dialog.
        // Completion, error and the 60-second timeout all dismiss the dialog and go on to
        // initEditor, so a failed load still opens the editor.
        if (orangeFilterSession.hasPlayInfo()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.material_loading_playinfo));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // prepareMaterial finishes the emitter only from the loader's callback, so if that
            // callback does not arrive within 60 seconds the timeout routes to onError.
            Observable.create((ObservableOnSubscribe<Boolean>) emitter -> prepareMaterial(emitter))
                    .timeout(60, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull Boolean b) {
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            hideProgressDialog();
                            initEditor(savedInstanceState);
                        }

                        @Override
                        public void onComplete() {
                            hideProgressDialog();
                            initEditor(savedInstanceState);
                        }
                    });

        } else {
            initEditor(savedInstanceState);
        }

    }

    /**
     * Turns the callback-based loader into the Observable: the loader's onComplete emits one true
     * and completes. An exception thrown by load itself is delivered to onError by
     * Observable.create.
     */
    private void prepareMaterial(ObservableEmitter<Boolean> emitter) throws Exception {
        orangeFilterSession.load(VideoEditFragment.this, new PlayInfoLoader.LoadCallback() {
            @Override
            public void onComplete() {
                emitter.onNext(true);
                emitter.onComplete();
            }
        });
    }

    private ProgressDialog progressDialog;

    /**
     * Can be called repeatedly, because the finally block nulls the field and later calls return
     * at the null check. An exception from dismiss is logged, not rethrown.
     */
    private void hideProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            MLog.error(TAG, "hideProgressDialog", e);
        } finally {
            progressDialog = null;
        }
    }

    /**
     * The steps depend on their order. loadVideoInfo fills the video list that resetMagicAudio
     * inside setupPreview mixes. initInputComponent and loadExtendInfo must both precede
     * applyEffectMapping, which reads the input counts and multiMapping. If either check fails,
     * nothing is set up.
     */
    private void initEditor(Bundle savedInstanceState) {
        if (checkEffectVersion() && ensureSupported()) {
            bindCameraData(savedInstanceState);
            copyFontFiles();
            loadVideoInfo();
            setupPreview();
            initInputComponent();
            // setupPreview has already called start(), so templates without autoplay are stopped
            // right away.
            if (!editOptions.isAutoPlay) {
                stopPreview();
            }
            loadExtendInfo();
            applyEffectMapping();
            requestStoragePermission();
        }
    }

    /**
     * Returns false and finishes the topmost tracked activity when the engine reports unsupported.
     * initEditor then skips all setup. The VideoFilter built first is discarded.
     */
    private boolean ensureSupported() {
        new VideoFilter(previewFragmentView.getContext());
        if (EngineConfig.isUnsupported()) {
            IActivityLifecycleService serviceImp = Axis.Companion.getService(IActivityLifecycleService.class);
            // With no service or an empty activity list nothing is finished, yet the false result
            // still skips setup.
            if (serviceImp != null && serviceImp.getActivities().size() > 0) {
                // 关闭最上层的页面
                serviceImp.getActivities().get(serviceImp.getActivities().size() - 1).finish();
            }
            return false;
        }
        return true;
    }


    /**
     * Acts only when uiinfo.conf set needFrequency. It turns on spectrum calculation and installs
     * a listener that fills rhythm data for each sample. onPrepareFinished calls it, so it sees
     * the flag as last loaded by loadExtendInfo.
     */
    private void initAudioFrequency() {
        if (editBean.needFrequency) {
            previewFragment.enableAudioFrequencyCalculate(true);
            sampleListener = new RhythmSampleListener();
            previewFragment.setMediaInfoRequireListener(sampleListener);
        }
    }

    /**
     * Both callbacks end in fillRhythmData. onMediaInfoRequired passes the player's current
     * position as the long argument, which onSampleDelta only logs.
     */
    class RhythmSampleListener implements MediaInfoRequireListener {

        @Override
        public void onMediaInfoRequired(MediaSampleExtraInfo extraSampleInfo) {
            onSampleDelta(extraSampleInfo, previewFragment.getCurrentPosition());
        }

        @Override
        public void onSampleDelta(MediaSampleExtraInfo extraSampleInfo, long deltaMS) {
            MLog.info(TAG, "sample deltaMS " + deltaMS);
            fillRhythmData(extraSampleInfo);
        }

    }


    /**
     * Reads 512 spectrum floats from the player, scales each by 255, narrows it to a byte and
     * attaches the bytes to the sample. For example, 0.4 becomes 102. A null sample or a missing
     * preview leaves the sample untouched.
     */
    private void fillRhythmData(MediaSampleExtraInfo extraSampleInfo) {
        if (previewFragment == null || extraSampleInfo == null) {
            return;
        }
        float[] dataFloat = new float[256 * 2];
        byte[] datas = new byte[dataFloat.length];
        // The count of 512 matches the array length of 256 * 2.
        previewFragment.audioFrequencyData(dataFloat, 512);
        for (int i = 0; i < dataFloat.length; i++) {
            byte value = (byte) (dataFloat[i] * 255);
            if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
                datas[i] = value;
            }
        }
        MLog.debug(TAG, "spectrum data " + datas);
        extraSampleInfo.setRhythmFrequencyData(datas);

    }

    /**
     * For camera templates, gives the shared record model the resource path and the camera input,
     * and observes camera info and screen height to re-lay out the preview. Other templates only
     * cache the preview size after the next layout pass.
     */
    private void bindCameraData(Bundle savedInstanceState) {
        if (editOptions.containCameraType()) {
            recordContainerView = rootView.findViewById(R.id.video_record_fragment);
            effectRecordModel.setInputResourcePath(editOptions.inputResourcePath);
            int cameraId = 0;
            for (InputBean inputBean : editOptions.inputBeanList) {
                if (inputBean.type.equals("camera")) {
                    effectRecordModel.setInputBean(inputBean);
                    // With several camera inputs the last one wins. A non-numeric id makes
                    // parseInt throw NumberFormatException, which aborts initEditor.
                    cameraId = Integer.parseInt(inputBean.id);
                }
            }
            effectRecordModel.setIndex(0);
            effectRecordModel.setRequestId(cameraId);
            // Without a preview view the observers are never registered, so camera or height
            // changes will not re-lay out the preview.
            if (previewFragment == null || previewFragment.getView() == null) {
                return;
            }

            // The observers are bound to this fragment's lifecycle and stop delivering once it is
            // destroyed.
            effectRecordModel.getCameraInfoLiveData().observe(this, cameraInfo -> {
                onCameraInfoChanged(cameraInfo);
            });
            materialModel.getHeightPixels().observe(this, heightInt -> {
                onMaterialValueChanged(heightInt);
            });

        } else {
            // post defers the size read until after layout; reading width and height immediately
            // could give 0.
            previewFragment.getView().post(() -> {
                cachePreviewSize();
            });
        }

    }

    /**
     * Both observers pass a null bundle. With null, updatePreviewLayout hides the preview view and
     * keeps the round background shown.
     */
    private void onCameraInfoChanged(InputBean.CameraInfo cameraInfo) {
        updatePreviewLayout(null);
    }

    private void onMaterialValueChanged(Integer heightInt) {
        updatePreviewLayout(null);
    }

    private int previewWidth, previewHeight;

    private void cachePreviewSize() {
        if (previewFragment == null || previewFragment.getView() == null) {
            return;
        }
        previewWidth = previewFragment.getView().getWidth();
        previewHeight = previewFragment.getView().getHeight();
    }

    /**
     * For each camera input that has camera info, the preview gets the screen width less 20 dp and
     * the height left below the preview's window top less 130 dp. The round view then takes its
     * aspect ratio and padding from the first camera info. The height LiveData must already hold a
     * value, or unboxing it throws.
     */
    private void updatePreviewLayout(Bundle savedInstanceState) {
        MLog.w(TAG, "update preview  start");
        for (InputBean inputBean : editOptions.inputBeanList) {
            if (inputBean.type.endsWith("camera")) {
                int[] outLocation = new int[2];
                previewFragment.getView().getLocationInWindow(outLocation);
                // Example: a height of 2000 px, a preview top at 300 px and 130 dp = 390 px at
                // density 3 leave 1310 px.
                int safeBottom = materialModel.getHeightPixels().getValue() - outLocation[1] - DensityUtils.dip2px(130);
                int targetWidth = DensityUtils.getWidthPx() - DensityUtils.dip2px(20);
                // Camera inputs without multiCameraInfo leave the layout untouched.
                if (inputBean.multiCameraInfo != null && inputBean.multiCameraInfo.size() >= 1) {

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) previewFragment.getView().getLayoutParams();
                    layoutParams.width = targetWidth;
                    layoutParams.height = safeBottom;
                    previewFragment.getView().setLayoutParams(layoutParams);


                    InputBean.CameraInfo cameraInfo = inputBean.multiCameraInfo.get(0);
                    // The ratio is computed in float, so 720 x 1280 gives 0.5625.
                    translucentRoundView.setSrcRatio(1f * cameraInfo.outputWidth / cameraInfo.outputHeight);

                    int padding = DensityUtils.dip2px(inputBean.multiCameraInfo.get(0).previewPadding);
                    translucentRoundView.setPadding(padding, padding, padding, padding);


                    // Only a restored state with no record fragment shows the preview. It also
                    // sets skipNextRecordStart to false, so the next onRecordStart returns early
                    // once.
                    boolean showRecord =  savedInstanceState != null && ((getChildFragmentManager().findFragmentByTag("tag_record_fragment") == null));
                    if (showRecord) {
                        translucentRoundView.setVisibility(View.INVISIBLE);
                        skipNextRecordStart = false;
                    } else {
                        previewFragment.getView().setVisibility(View.INVISIBLE);
                    }


                    // Re-measures after the new layout params have been applied.
                    previewFragment.getView().post(() -> {
                        updateCachedSize();
                    });
                }


            }
        }
        MLog.w(TAG, "update preview  end");
    }

    private void updateCachedSize() {
        if (previewFragment.getView()==null){
            return;
        }
        previewWidth = previewFragment.getView().getWidth();
        previewHeight = previewFragment.getView().getHeight();
    }

    /**
     * Compares the version declared by the effect file with the installed filter library version.
     * When the library is older, it reports an event, shows a dialog where both buttons finish the
     * activity, and returns false so initEditor stops. A missing activity also returns false.
     */
    private boolean checkEffectVersion() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        String templatePath = editOptions.getResAbsolutePath(editOptions.videoInputBean.mVideoEffect);
        String effectVersion = EffectUtils.getEffectVersion(templatePath);
        VersionInfo mEffectVersionInfo = new VersionInfo(effectVersion);

        String filterVersion = OrangeFilterUtil.getOrangeFilterVersion(activity);
        VersionInfo mFilterVersionInfo = new VersionInfo(filterVersion);

        // compareTo >= 0 lets equal versions pass; only an older library blocks.
        boolean enable = mFilterVersionInfo.compareTo(mEffectVersionInfo) >= 0;
        if (!enable) {
            VideoEditException userCode = new VideoEditException(getString(R.string.orange_filter_effect), new Exception("orange filter version is low to effect version"));
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent("素材本地化视频制作",
                    VESrvMgr.getInstance().getMaterialName(),
                    userCode.toString());
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog);
            builder.setMessage(R.string.orange_filter_version);
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                activity.finish();
            });
            builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                activity.finish();
            });
            builder.show();
            return false;
        }
        return true;
    }

    /**
     * For each input that names both a font path and a font name, copies the font from the fonts
     * location into the resource folder. A missing source or a failed copy only prints a stack
     * trace, and editing continues without the font.
     */
    private void copyFontFiles() {
        for (InputBean inputBean : editOptions.inputBeanList) {
            if (!TextUtils.isEmpty(inputBean.fontPath) && !TextUtils.isEmpty(inputBean.fontName)) {
                File destFile = new File(editOptions.getResAbsolutePath(inputBean.fontPath));
                File srcFile = new File(editOptions.getFontPath(inputBean.fontName));
                if (srcFile.exists()) {
                    try {
                        VideoFileUtil.copyFile(srcFile, destFile);
                    } catch (IOException e) {
                        VideoEditException userCode = new VideoEditException(getString(R.string.video_ex_copy_font_fail), e);
                        userCode.printStackTrace();
                    }
                } else {
                    VideoEditException userCode = new VideoEditException(getString(R.string.video_ex_copy_font_error_no_find), "copy font file failed:" + srcFile + " is not exist.");
                    userCode.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses uiinfo.conf as one JSON object into editBean. A missing file or a parse failure
     * returns before anything is cleared, so the earlier values stay. A later exception is logged
     * and leaves editBean partly updated.
     */
    private void loadExtendInfo() {
        JSONObject jsonObject = null;
        try {
            String uiinfoPath = editOptions.getResAbsolutePath("uiinfo.conf");
            // The file is optional; without it editBean keeps its current contents.
            if (uiinfoPath == null || !new File(uiinfoPath).exists()) {
                return;
            }
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(uiinfoPath)))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                jsonObject = new JSONObject(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonObject == null) {
                return;
            }
            // The three lists are cleared before refilling, so repeated calls after each input
            // replace their contents. Scalar flags keep their old value when their key is absent.
            editBean.faceDetectFiles.clear();
            editBean.multiMapping.clear();
            editBean.randomFilterParams.clear();
            if (jsonObject.has("needModeling")) {
                editBean.needModeling = jsonObject.getBoolean("needModeling");
            }
            // Mappings load only when both keys are present. Otherwise useEffectMapping keeps its
            // previous value and multiMapping stays empty.
            if (jsonObject.has("useEffectMapping") && jsonObject.has("multiMapping")) {
                editBean.useEffectMapping = jsonObject.getBoolean("useEffectMapping");
                JSONArray multiMapping = jsonObject.getJSONArray("multiMapping");
                for (int i = 0; i < multiMapping.length(); ++i) {
                    JSONObject model = multiMapping.optJSONObject(i);
                    VideoEditBean.MultiMappingModel mmodel = new VideoEditBean.MultiMappingModel();
                    // optInt and optString give 0 and "" for missing keys. A non-object entry
                    // makes model null, and the resulting exception ends parsing at the outer
                    // catch.
                    mmodel.imageCount = model.optInt("imageCount");
                    mmodel.videoCount = model.optInt("videoCount");
                    mmodel.effectPath = model.optString("effectPath");
                    editBean.multiMapping.add(mmodel);
                }
            }
            if (jsonObject.has("needFrequency")) {
                editBean.needFrequency = jsonObject.getBoolean("needFrequency");
            }
            // The single faceDetectFile feeds face detection in startPreviewEffect, while
            // faceDetectFiles go into the filter input JSON.
            if (jsonObject.has("faceDetectFile")) {
                editBean.faceDetectFile = jsonObject.getString("faceDetectFile");
            }
            if (jsonObject.has("faceDetectFiles")) {
                JSONArray jsonArray = jsonObject.getJSONArray("faceDetectFiles");
                for (int i = 0; i < jsonArray.length(); ++i) {
                    editBean.faceDetectFiles.add(jsonArray.optString(i));
                }
            }
            // The single form and the list form both add to randomFilterParams, so a config with
            // both yields all of the keys.
            if (jsonObject.has("randomFilterParam")) {
                editBean.randomFilterParams.add(jsonObject.getString("randomFilterParam"));
            }
            if (jsonObject.has("randomFilterParams")) {
                JSONArray jsonArray = jsonObject.getJSONArray("randomFilterParams");
                for (int i = 0; i < jsonArray.length(); ++i) {
                    editBean.randomFilterParams.add(jsonArray.getString(i));
                }
            }
            // A null result from GsonUtil is replaced with an empty VideoTransitionBean, so
            // videoConfig is not null after this step.
            editBean.videoConfig = GsonUtil.fromJson(jsonObject.optString("videoConfig"), VideoTransitionBean.class);
            if (editBean.videoConfig == null) {
                editBean.videoConfig = new VideoTransitionBean();
            }
            // 转场视频时，以配置中的第一个视频作为源视频
            if (editBean.videoConfig.videos.size() > 0 &&
                    editBean.mVideoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
                // The type checked here is the one from the most recent loadVideoInfo. For
                // transitions, this replaces the mSrcVideoPath that setupPreview set.
                editBean.mSrcVideoPath = editOptions.getResAbsolutePath(editBean.videoConfig.videos.get(0).filePath);
            }
        } catch (Exception e) {
            MLog.error(TAG, "initExtendInfo Failed!", e);
        }
    }

    /**
     * Rebuilds mVideoPlayInfo from uiinfo.conf. It clears the info, reads the video type (plus the
     * merged-video config for MERGED_VIDEO), then keeps every configured video except the
     * template's own background video, compared by absolute path ignoring case.
     */
    private void loadVideoInfo() {
        MLog.info(TAG, "initVideoInfo Options:" + editOptions.toString());
        String configPath = editOptions.getResAbsolutePath("uiinfo.conf");
        if (configPath == null || !new File(configPath).exists()) {
            MLog.error(TAG, "initVideoInfo filepath not exists");
            return;
        }
        try {
            editBean.mVideoPlayInfo.clear();
            editBean.mVideoPlayInfo.videoList.clear();
            VideoPreviewDebugFragment.applyVideoType(configPath);
            VideoPreviewDebugFragment.setSoftwareDecode(editOptions.isLowerEffect);
            editBean.mVideoPlayInfo.type = EffectUtils.getVideoType(configPath);
            switch (editBean.mVideoPlayInfo.type) {
                case MERGED_VIDEO:
                    editBean.mVideoPlayInfo.mergedVideo = EffectUtils.getMergedVideoConfig(configPath);
                    break;
                default:
                    break;
            }
            List<VideoEffectConfig> videoList = EffectUtils.getVideoEffectConfigs(configPath);
            if (videoList != null && videoList.size() > 0) {
                String selectedVideoPath = editOptions.getResAbsolutePath(editOptions.videoInputBean.mVideoPath);
                // Iterator.remove is needed because removing inside a for-each loop would throw
                // ConcurrentModificationException. Each path is made absolute in place before the
                // comparison.
                Iterator<VideoEffectConfig> iterator = videoList.iterator();
                while (iterator.hasNext()) {
                    VideoEffectConfig effectConfig = iterator.next();
                    effectConfig.videoPath = editOptions.getResAbsolutePath(effectConfig.videoPath);
                    // Entries whose resolved path is null are kept.
                    if (effectConfig.videoPath != null && effectConfig.videoPath.equalsIgnoreCase(selectedVideoPath)) {
                        iterator.remove();
                    }
                }
                if (videoList.size() > 0) {
                    editBean.mVideoPlayInfo.videoList.addAll(videoList);
                }
            }
        } catch (Exception e) {
            MLog.error(TAG, "initVideoInfo Failed!", e);
        }
    }

    /**
     * Re-runs the initEditor steps for the current options, without the checks, camera binding and
     * input set-up, and always stops the preview whatever isAutoPlay says. It does nothing once
     * the fragment is detached.
     */
    public void reloadEditor() {
        if (isAdded()) {
            previewFragment.stopRepeatRender();
            copyFontFiles();
            loadVideoInfo();
            setupPreview();
            stopPreview();
            loadExtendInfo();
            applyEffectMapping();
            requestStoragePermission();
        }
    }

    /**
     * Registers the listeners, sets the source video and cover, starts playback, then builds the
     * music filter and extra audio tracks. Removing the playback listener first keeps repeated
     * calls from adding this object twice. A missing background video is only reported, and
     * playback still starts with that path.
     */
    private void setupPreview() {
        exportHandle = new ExportHandle(RuntimeContext.getApplicationContext());
        EngineConfig.initEngine();
        previewFragment.setPreviewCacheEnabled(true);
        previewFragment.removePlaybackListener(this);
        previewFragment.addPlaybackListener(this);
        previewFragment.setOnErrorListener(this);
        // Effects are not applied until this prepared listener runs onPrepareFinished.
        previewFragment.getVideoView().setOnPreparedListener(mp -> onPrepareFinished());
        previewFragment.setLoopEnabled(true);
        String bgVideo = editOptions.getResAbsolutePath(editOptions.videoInputBean.mVideoPath);
        editBean.mSrcVideoPath = bgVideo;
        // A cover URL wins; otherwise the background video path itself is given as the cover.
        if (!TextUtils.isEmpty(editOptions.coverUrl)) {
            previewFragment.setCover(editOptions.coverUrl);
        } else {
            previewFragment.setCover(bgVideo);
        }

        MLog.info(TAG, "bgVideo = " + bgVideo);
        // Only reported as an event; the user sees no message at this point.
        if (!new File(bgVideo).exists()) {
            MLog.info(TAG, "bgVideo = is not exists");
            VideoEditException userCode = new VideoEditException(getString(R.string.bg_video_is_none_find), new Exception("bg video is not find!"));
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent("素材本地化视频制作",
                    VESrvMgr.getInstance().getMaterialName(),
                    userCode.toString());
        }
        previewFragment.setVideoPath(editBean.mSrcVideoPath);
        previewFragment.start();
        setupVideoFilter(previewFragmentView.getContext());
        resetMagicAudio();
    }

    /**
     * Rebuilds the music setup. It resets audioTrackList, reuses the preview's VideoFilter or
     * creates one, and converts both volumes into rates. An existing music file becomes the only
     * audio segment. A missing file is toasted and reported, and only the volumes are applied.
     */
    private void setupVideoFilter(Context context) {
        audioTrackList.reset();
        VideoFilter videoFilter = previewFragment.getVideoFilter();
        if (videoFilter == null) {
            videoFilter = new VideoFilter(context);
            previewFragment.setVideoFilter(videoFilter);
        }
        String musicPath = null;
        if (editOptions.videoInputBean.mVideoMusic != null) {
            VideoInputBean.VideoMusicBean videoMusicBean = editOptions.videoInputBean.mVideoMusic;
            if (videoMusicBean.mBgMusic != null) {
                musicPath = videoMusicBean.mBgMusic.path;
                // Volumes are clamped to 0..100 and divided by 100, so 150 gives 1.0 and 40 gives
                // 0.4. Without a matching bean, the rate from an earlier load stays.
                int vol = Math.max(0, Math.min(videoMusicBean.mBgMusic.vol, 100));
                editBean.mBgMusicVolRate = vol / 100.f;
            }
            if (videoMusicBean.mOriginalMusic != null) {
                int vol = Math.max(0, Math.min(videoMusicBean.mOriginalMusic.vol, 100));
                editBean.mBgVideoVolRate = vol / 100.f;
            }
        }
        if (!TextUtils.isEmpty(musicPath)) {
            String bgMusic = editOptions.getResAbsolutePath(musicPath);
            if (new File(bgMusic).exists()) {
                editBean.mBgMusicPath = bgMusic;
                videoFilter.setBgMusic(editBean.mBgMusicPath,
                        editBean.mBgVideoVolRate, editBean.mBgMusicVolRate, 0);
                // Added with begin 0 and 10000000 as its other bound. getBackgroundMusicOverride
                // compares that bound with the duration at export.
                audioTrackList.addSegment(bgMusic, 0, 10000000);
                previewFragment.setVideoFilter(videoFilter);
            } else {
                // Without the file no segment is added, so the export override finds none.
                videoFilter.setBgMusicVolume(editBean.mBgMusicVolRate);
                videoFilter.setVideoVolume(editBean.mBgVideoVolRate);
                previewFragment.setVideoFilter(videoFilter);
                VideoEditException userCode = new VideoEditException(musicPath + " 音乐文件不存在，请检查素材包", new Exception("bg music is not find!"));
                VESrvMgr.getInstance().getToastSrv().error(getContext(), userCode.getUiTips());
                VESrvMgr.getInstance().getReportEventSrv().onReportEvent("素材本地化视频制作",
                        VESrvMgr.getInstance().getMaterialName(),
                        userCode.toString());
            }
        } else {
            // Clears a music path left by an earlier load.
            editBean.mBgMusicPath = "";
            videoFilter.setBgMusicVolume(editBean.mBgMusicVolRate);
            videoFilter.setVideoVolume(editBean.mBgVideoVolRate);
            previewFragment.setVideoFilter(videoFilter);
        }
    }

    /**
     * When mapping is enabled, takes the first multiMapping entry that matches the input
     * fragment's counts, reads that effect's play info JSON, and sets its duration on the preview
     * and on editBean. Only the first match is used.
     */
    private void applyEffectMapping() {
        // 查找是否包含效果配置
        if (editBean.useEffectMapping) {
            int videoCount = userInputFragment.getVideoCount();
            int imageCount = userInputFragment.getImageCount();
            for (VideoEditBean.MultiMappingModel mappingModel : editBean.multiMapping) {
                if (mappingModel.imageCount == videoCount && mappingModel.videoCount == imageCount) {
                    // 如果有素材包切换，还需要更新素材包的总长度
                    String effectPlayInfo = editOptions.getResAbsolutePath(mappingModel.effectPath);
                    JSONObject jsonObject = null;
                    // The file's lines are joined before parsing. A read or parse failure returns
                    // without touching the duration, and a missing key gives 0 through optLong.
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(effectPlayInfo)))) {
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        jsonObject = new JSONObject(sb.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        return;
                    }
                    long videoDuration = jsonObject.optLong("duration");
                    previewFragment.setVideoDuration(videoDuration);
                    editBean.mVideoDuration = videoDuration;
                    return;
                }
            }
        }
    }

    /**
     * Removes the audio tracks added last time, then adds them again. Each named music effect from
     * uiinfo.conf goes in at its beginTime, with the volume from getMusicVolume. For each
     * audio-enabled video in the list, a WAV extracted by AudioMixer goes in at the video's
     * startTime. Any exception stops the rebuild, is reported, and leaves the tracks added so far.
     */
    private void resetMagicAudio() {
        try {
            // The ids of the previous rebuild are removed first, so tracks do not pile up across
            // rebuilds.
            if (editBean.mMagicAudioIds != null && editBean.mMagicAudioIds.size() > 0) {
                for (Integer audioId : editBean.mMagicAudioIds) {
                    previewFragment.removeAudio(audioId, true);
                }
                editBean.mMagicAudioIds = null;
            }
            previewFragment.disableMagicAudioCache();
            editBean.mMagicAudioIds = new ArrayList<>();
            String configPath = editOptions.getResAbsolutePath("uiinfo.conf");
            if ((new File(configPath)).exists()) {
                String uiinfoPath = editOptions.getResAbsolutePath("uiinfo.conf");
                List<MusicEffectConfig> audioList = EffectUtils.getMusicEffectConfigs(uiinfoPath);
                if (audioList != null && audioList.size() > 0) {
                    for (int i = 0; i < audioList.size(); ++i) {
                        MusicEffectConfig musicConfig = audioList.get(i);
                        if (musicConfig.name != null && musicConfig.name.length() > 0) {
                            String musicPath = editOptions.getResAbsolutePath(musicConfig.name);
                            // The same beginTime is passed to the player and used as the segment
                            // start in audioTrackList, keeping the two in step.
                            int id = previewFragment.addAudioFileToPlay(musicPath, 0L, 10000000L, false, musicConfig.beginTime);
                            audioTrackList.addSegment(musicPath, musicConfig.beginTime, 10000000);
                            editBean.mMagicAudioIds.add(id);
                            previewFragment.setAudioVolume(id, getMusicVolume(musicConfig.name));
                        }
                    }
                }
            }
            AudioMixer audioMixer = new AudioMixer();
            for (VideoEffectConfig video : editBean.mVideoPlayInfo.videoList) {
                if (!video.audioEnable) {
                    continue;
                }
                File videoFile = new File(video.videoPath);
                // The WAV is written next to the video, with the current time in place of ".mp4":
                // clip.mp4 becomes clip<millis>.wav. Each rebuild therefore writes a new file.
                String audioPath = videoFile.getParent() + File.separator + videoFile.getName().replace(".mp4", System.currentTimeMillis() + ".wav");
                audioMixer.mix(videoFile.getPath(), audioPath);
                // Only tracks whose WAV was actually written are added.
                if ((new File(audioPath)).exists()) {
                    int id = previewFragment.addAudioFileToPlay(audioPath, 0L, 10000000L, false, video.startTime);
                    audioTrackList.addSegment(audioPath, (int) video.startTime, 10000000);
                    editBean.mMagicAudioIds.add(id);
                    // Audio from videos that match a user video input plays at 0.7; the others
                    // keep the player's default volume.
                    if (isVideoInputPath(video.videoPath)) {
                        previewFragment.setAudioVolume(id, 0.7f);
                    }

                }
            }
        } catch (Exception e) {
            VideoEditException userCode = new VideoEditException(getString(R.string.video_ex_init_tts_fail), e.getMessage());
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent("素材本地化视频制作",
                    VESrvMgr.getInstance().getMaterialName(),
                    "初始化音效失败，错误：" + userCode.toString());
            MLog.error(TAG, "resetMagicAudio Failed!", e);
        }
    }

    /**
     * Returns true when any video input's path contains this file name at an index above 0. For
     * example, a.mp4 in /x/a.mp4 is found at index 3, so it matches.
     */
    private boolean isVideoInputPath(String videoEffectPath) {
        String videoName = new File(videoEffectPath).getName();
        for (InputBean input : editOptions.inputBeanList) {
            if (input.type.equals("video")) {
                if (input.path.indexOf(videoName) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same index-greater-than-0 rule against the background music path. vol is used unclamped
     * here, so 150 gives 1.5. Without background music the volume is 1.
     */
    private float getMusicVolume(String name) {
        String musicName = new File(name).getName();
        if (editOptions.videoInputBean.mVideoMusic == null || editOptions.videoInputBean.mVideoMusic.mBgMusic == null) {
            return 1;
        }
        VideoInputBean.BgMusicBean bgMusic = editOptions.videoInputBean.mVideoMusic.mBgMusic;
        if (bgMusic.path.indexOf(musicName) > 0) {
            return bgMusic.vol / 100f;
        } else {
            return 1;
        }
    }

    /**
     * Rebuilds the whole GpuFilter chain from collectEffectPaths. It clears the filters, then
     * takes one of three branches by video type. With no GpuFilter nothing changes; with no effect
     * path the old filters are already cleared. synchronized keeps two callers from interleaving
     * clear and add.
     */
    private synchronized void startPreviewEffect(boolean isAutoPlayWithStart) {
        MLog.info(TAG, "startPreviewEffect isAutoPlayWithStart=%d", isAutoPlayWithStart ? 1 : 0);
        GpuFilter gpuFilter = previewFragment.getGpuFilter();

        if (gpuFilter == null) {
            return;
        }

        gpuFilter.clearFilters();
        // Read before the chain is built; only the default branch uses it, for video types that
        // are not lists.
        int duration = previewFragment.getDuration();
        List<String> effectList = collectEffectPaths();
        if (effectList.size() <= 0) {
            return;
        }
        String effectPath = effectList.get(0);
        int filterId = 0;
        // Transition branch: the first effect path, the first configured video and the transition
        // data go to a type 23 filter. A second listed effect goes to a type 14 filter together
        // with the input JSON.
        if (editBean.mVideoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
            if (editBean.videoConfig.videos.isEmpty()) {
                MLog.error(TAG, "startPreviewEffect videos isEmpty");
                return;
            }

            // Changes the global engine flag; onDestroy restores the value cached in onCreate.
            EngineConfig.setEngineFlag(true);
            Map<Integer, Object> params = new HashMap<>();
            params.put(1, effectPath);
            String fbgV = editOptions.getResAbsolutePath(editBean.videoConfig.videos.get(0).filePath);
            params.put(128, fbgV);
            buildTransitionParams(params);
            filterId = gpuFilter.addFilter(23, "-1");
            gpuFilter.applyFilter(filterId, params);

            if (effectList.size() > 1) {
                effectPath = effectList.get(1);
                Map<Integer, Object> params2 = new HashMap<>();
                params2.put(1, effectPath);
                Map<String, Object> mergeParams = new HashMap<>();
                Map<String, Object> fetchParams = new HashMap<>();
                fetchParams.put(FilterKeys.KEY_START_TIME, 0l);
                fetchParams.put(FilterKeys.KEY_SOURCE_LIST, buildEffectInputParams());

                // Key 64 carries a 0..999999 range here. The default branch puts a duration or a
                // video list JSON under the same key.
                params2.put(64, new long[]{0, 999999L});
                params2.put(2, mergeParams);
                params2.put(8, fetchParams);
                int filterId2 = gpuFilter.addFilter(14, "-1");
                gpuFilter.applyFilter(filterId2, params2);
            }
        } else if (editBean.needModeling) {
            MLog.info(TAG, "startPreviewEffect needModeling");
            if (isAutoPlayWithStart) {
                showLoadingDialogDelayed(0, null);
                filterId = gpuFilter.addFilter(8, "-1");
                Map<String, Object> modelingParams = new HashMap<>();
                File placeFile = new File(editOptions.inputResourcePath + File.separator + "avatar" + ".jpg");
                // avatar.jpg is copied to a timestamped name, avatar<millis>.jpg, so each run
                // passes the filter a different path. A failed copy is only logged.
                String assertPath = String.format(Locale.US, "%s%savatar%d.jpg", editOptions.inputResourcePath, File.separator, System.currentTimeMillis());
                try {
                    VideoFileUtil.copyFileTo(placeFile.getPath(), assertPath);
                } catch (IOException e) {
                    MLog.error(TAG, "copy avatar failed", e);
                }
                //头像路径
                modelingParams.put("mFaceMeshAvatarImagePath", assertPath);
                //模型路径
                modelingParams.put("mFaceMeshAvatarModelPath", editOptions.inputResourcePath + "/model/fitfacemesh");

                // The output folder's direct files and the folder itself are deleted, then the
                // folder is recreated before each run.
                File outputFile = new File(String.format(Locale.US, "%s%s%s", VideoFileUtil.getOutputDir(previewFragmentView.getContext()).getPath(), File.separator, "avataroutfile"));
                if (outputFile.exists()) {
                    File[] files = outputFile.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        FileUtil.deleteFile(files[i]);
                    }
                    FileUtil.deleteFile(outputFile);
                }
                outputFile.mkdirs();
                modelingParams.put("mFaceMeshAvatarOutPutFile", outputFile + File.separator + "out");

                Map<Integer, Object> fetchParams = new HashMap<>();
                fetchParams.put(1, effectPath);
                fetchParams.put(8, modelingParams);

                gpuFilter.applyFilter(filterId, fetchParams);
            }
        } else {
            // Default branch: the effect gets merge params, the source list and optional face
            // data. The filter type and key 64 depend on the video type: MERGED_VIDEO uses 21 with
            // the video list as JSON, VIDEO_LIST with videos uses 20 with the same JSON, and
            // anything else uses 8 with the preview duration.
            Map<Integer, Object> fetchParams = new HashMap<>();
            fetchParams.put(1, effectPath);

            Map<String, Object> mergeParams = new HashMap<>();
            if (editBean.randomFilterParams.size() > 0) {
                MLog.info(TAG, " load randomFilterParam:" + editBean.randomFilterParams);
                // 对于自由返回的参数，开始的时候生成随机数，贯穿全局模式
                int randomNum = (int) (Math.random() * 100);
                for (String key : editBean.randomFilterParams) {
                    mergeParams.put(key, randomNum);
                }
            }

            Map<String, Object> fetchMap = new HashMap<>();
            // The file name is appended straight to inputResourcePath with no separator in
            // between, so the configured name must carry any separator it needs.
            if (editBean.faceDetectFile.length() > 0) {
                FaceDetectResult faceDetectResult = FaceDetectUtils.loadFaceDetect(String.format(Locale.US,
                        "%s%s", editOptions.inputResourcePath, editBean.faceDetectFile));
                if (faceDetectResult != null) {
                    fetchMap.put(FilterKeys.KEY_FACE_DETECT, faceDetectResult);
                }
            }

            int filterType;
            if (editBean.mVideoPlayInfo.type == VideoEditBean.VideoType.MERGED_VIDEO) {
                filterType = 21;
                fetchParams.put(64, new Gson().toJson(editBean.mVideoPlayInfo.videoList));
            } else if (editBean.mVideoPlayInfo.type == VideoEditBean.VideoType.VIDEO_LIST && editBean.mVideoPlayInfo.videoList.size() > 0) {
                filterType = 20;
                fetchParams.put(64, new Gson().toJson(editBean.mVideoPlayInfo.videoList));
            } else {
                fetchParams.put(64, duration);
                filterType = 8;
            }

            fetchParams.put(2, mergeParams);
            fetchMap.put(FilterKeys.KEY_START_TIME, 0l);
            fetchMap.put(FilterKeys.KEY_SOURCE_LIST, buildEffectInputParams());
            fetchParams.put(8, fetchMap);

            filterId = gpuFilter.addFilter(filterType, "-1");
            // Only this branch attaches the event callback, so effectValues fill only for
            // default-branch chains.
            attachEventCallback(filterId, fetchParams);
            gpuFilter.applyFilter(filterId, fetchParams);
        }

        lastPreviewTime = SystemClock.elapsedRealtime();
        Rect visibleRect = new Rect();
        // Visible with autoplay: pause, then start repeat rendering. Hidden: pause, and with
        // autoplay rewind to 0.
        if (isViewVisible(visibleRect)) {
            if (isAutoPlayWithStart) {
                pause();
                startPreview();
            }
        } else {
            pause();
            if (isAutoPlayWithStart) {
                seekTo(0);
            }
        }
    }

    /**
     * Flattens every typed input into a path list: multi_image and multi_video add each sub-path,
     * and other types add their single path. The play info session then turns the list, the
     * resource folder and the face detect files into the filter input JSON. Inputs with a null
     * type are skipped.
     */
    private String buildEffectInputParams() {
        List<String> materialInputs = new ArrayList<>();
        for (InputBean inputBean : editOptions.inputBeanList) {
            if (inputBean.type == null) {
                continue;
            }
            switch (inputBean.type) {
                case "multi_image":
                case "multi_video":
                    for (InputMultiBean multiBean : inputBean.getMultiPath()) {
                        materialInputs.add(multiBean.path);
                    }
                    break;
                default:
                    materialInputs.add(inputBean.path);
                    break;
            }
        }
        String fetchJson = orangeFilterSession.buildFilterJson(
                editOptions.inputResourcePath, materialInputs, editBean.faceDetectFiles);
        return fetchJson;
    }

    /**
     * Records values from TYPE_5 events, keyed by the effect id as a string. startExport's
     * onSuccess hands the map to the caller.
     */
    private OFEventCallBackManager.EventListener filterEventListener = (effectID, eventType, value) -> {
        if (eventType == EffectEvent.TYPE_5) {
            VideoEditFragment.this.effectValues.put("" + effectID, value);
        }
    };

    /**
     * Puts a new callback manager, bound to this filter id, under key 16 of the filter params. It
     * also empties effectValues so that only events from the new chain are kept.
     */
    private void attachEventCallback(int filterId, Map<Integer, Object> fetchParams) {
        OFEventCallBackManager orangeFilterEventCallBackManager = new OFEventCallBackManager();
        orangeFilterEventCallBackManager.setEffectID(filterId);
        orangeFilterEventCallBackManager.setListener(filterEventListener);
        fetchParams.put(16, orangeFilterEventCallBackManager);
        effectValues.clear();
    }

    /**
     * The order decides which effect is primary: the single mVideoEffect comes first, then the
     * mMultiVideoEffect entries. startPreviewEffect uses index 0, and index 1 for transitions. A
     * matching mapping replaces the whole list with its one effect.
     */
    @NonNull
    public List<String> collectEffectPaths() {
        List<String> effectList = new ArrayList<>();
        if (!StringUtil.isEmpty(editOptions.videoInputBean.mVideoEffect)) {
            effectList.add(editOptions.getResAbsolutePath(editOptions.videoInputBean.mVideoEffect));
        }
        List<String> videoEffectList = editOptions.videoInputBean.mMultiVideoEffect;
        if (videoEffectList != null) {
            for (String effectItem : videoEffectList) {
                effectList.add(editOptions.getResAbsolutePath(effectItem));
            }
        }
        // Uses the same count match as applyEffectMapping, so both pick the same mapping entry.
        if (editBean.useEffectMapping) {
            // 查找是否包含效果配置
            int videoCount = userInputFragment.getVideoCount();
            int imageCount = userInputFragment.getImageCount();
            for (VideoEditBean.MultiMappingModel mappingModel : editBean.multiMapping) {
                if (mappingModel.imageCount == videoCount && mappingModel.videoCount == imageCount) {
                    effectList.clear();
                    effectList.add(editOptions.getResAbsolutePath(mappingModel.effectPath));
                    break;
                }
            }
        }
        return effectList;
    }

    /**
     * Puts the compositor JSON under key 32. Under key 512 it puts a JSON object whose
     * gl_functions array holds each transition's GLSL text at that transition's index. A file
     * without an explicit path is looked up by name in the resource folder.
     */
    private void buildTransitionParams(Map<Integer, Object> filterParams) {
        // 生成转场效果参数
        String transitionJson = editBean.videoConfig.getCompositorJson(editOptions.inputResourcePath);
        filterParams.put(32, transitionJson);
        MLog.info(TAG, "transitionJson = " + transitionJson);
        // 生成转场函数参数
        JSONArray transJArr = new JSONArray();
        JSONObject transJson = new JSONObject();
        try {
            for (int i = 0; i < editBean.videoConfig.transitions.size(); i++) {
                VideoTransitionBean.GLTransition glTransition =
                        editBean.videoConfig.transitions.get(i);
                String transFile = glTransition.path;
                if (transFile == null || transFile.isEmpty()) {
                    // 没有提供转场函数glsl文件路径，就拼接素材包路径
                    transFile = editOptions.getResAbsolutePath(glTransition.name);
                }
                String transef = null;
                try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(transFile)))) {
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    transef = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!StringUtil.isEmpty(transef)) {
                    // Unreadable or empty files leave their index unfilled. JSONArray.put(index,
                    // value) pads any lower unset slots with null.
                    transJArr.put(i, transef);
                }
            }
            transJson.put("gl_functions", transJArr);
            filterParams.put(512, transJson.toString());
        } catch (JSONException e) {
            MLog.error(TAG, "videoTransitionSetting crash " + e.toString());
        }
    }

    /**
     * Path of the previous export. startExport deletes that file before writing a new one, so only
     * the latest export stays on disk.
     */
    private String lastExportPath;

    /**
     * Gives the input fragment the material, inputs and resource folder, installs the callback
     * that rebuilds the editor after each input, and passes the preview's video view as extra data
     * before init. A VideoEditException from any step is toasted, counted and reported, leaving
     * the panel partly set up.
     */
    private void initInputComponent() {
        try {
            userInputFragment.setMaterialInfo(editOptions.materialId, editOptions.materialName);
            userInputFragment.setInputBeanList(editOptions.inputBeanList);
            userInputFragment.setInputResourcePath(editOptions.inputResourcePath);
            userInputFragment.createMediaPicker();
            userInputFragment.setResultListener(new EditCallback() {

                @Override
                public void onFinished(@Nullable String path) {
                    // 更新用户输入数据
                    if (editOptions.containCameraType()) {
                        SlyBridge.Companion.post(new LocalPath(path));
                        if (!isRecordAllowed()) {
                            return;
                        }
                    }
                    // Rebuild order after an input: config, source video, mapping, video list,
                    // music, then extra audio.
                    loadExtendInfo();
                    boolean videoUpdated = false;
                    if (!TextUtils.isEmpty(path)) {
                        String bgVideo = editOptions.getResAbsolutePath(path);
                        if ((new File(bgVideo)).exists()) {
                            editBean.mSrcVideoPath = bgVideo;
                            previewFragment.setVideoPath(editBean.mSrcVideoPath);
                            videoUpdated = true;
                        } else {
                            VESrvMgr.getInstance().getToastSrv().error(getContext(), getString(R.string.video_ex_video_no_find, path));
                        }
                    }
                    // Transition videos always reload the source, because loadExtendInfo may have
                    // switched mSrcVideoPath to the first configured video.
                    if (editBean.mVideoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
                        previewFragment.setVideoPath(editBean.mSrcVideoPath);
                        videoUpdated = true;
                    }
                    applyEffectMapping();
                    loadVideoInfo();
                    setupVideoFilter(previewFragmentView.getContext());
                    resetMagicAudio();
                    // When the source video was replaced, the effect rebuild is skipped here and
                    // left to onPrepareFinished, which the player's prepared listener calls.
                    if (!videoUpdated) {
                        startPreviewEffect(true);
                    }

                }

                @Override
                public void onCancelled() {
                    // Cancelling the input only pauses the preview; no editor state changes.
                    VideoEditFragment.this.pause();
                }
            });
            final Map<String, Object> extraData = new HashMap<>();
            extraData.put("DATA_VIDEO_VIEW", previewFragment.getVideoView());
            userInputFragment.setExtraData(extraData);
            userInputFragment.init();
        } catch (VideoEditException userCode) {
            userCode.printStackTrace();
            VESrvMgr.getInstance().getToastSrv().error(getContext(), userCode.getUiTips());
            VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoInputComponentFail", userCode.toString());
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent("素材本地化视频制作UI输入器操作",
                    VESrvMgr.getInstance().getMaterialName(),
                    userCode.toString());
        }
    }

    /**
     * Swaps in new options, points the record model and the input fragment at every camera input,
     * re-registers the services, then reloads. The version and support checks of initEditor are
     * not run again.
     */
    public void updateEditOptions(VideoEditOptions options) {
        this.editOptions = options;
        for (InputBean inputBean : editOptions.inputBeanList) {
            if (inputBean.type.equals("camera")) {
                effectRecordModel.setInputResourcePath(editOptions.inputResourcePath);
                effectRecordModel.setInputBean(inputBean);
                effectRecordModel.setIndex(0);
                userInputFragment.updateInputBean(inputBean, editOptions.inputResourcePath);
            }
        }

        VESrvMgr.getInstance().setReportEventSrvClass(editOptions.reportEventClass);
        VESrvMgr.getInstance().setStatSrvClass(editOptions.statSrvClass);
        VESrvMgr.getInstance().setIVEToastSrv(editOptions.toastSrvClass);
        VESrvMgr.getInstance().setMaterialId(editOptions.materialId);
        VESrvMgr.getInstance().setMaterialName(editOptions.materialName);
        reloadEditor();
    }

    /**
     * Asks for location permission with request code 12 when uiinfo.conf enables it. A missing
     * config file or a missing activity skips the request.
     */
    private void requestStoragePermission() {
        String configPath = editOptions.getResAbsolutePath("uiinfo.conf");
        if (configPath == null || !(new File(configPath)).exists() || getActivity() == null) {
            MLog.error(TAG, "initVideoInfo filepath not exists");
            return;
        }
        try {
            // A read error is only printed, and the request still goes ahead.
            if (!EffectUtils.getRequestLocationPermission(configPath)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocationPermissions.Companion.requestLocationPermission(getActivity(), 12);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull
            String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code 12 used in requestStoragePermission.
        if (requestCode == 12) {
            verifyPermissions(grantResults);
        }
    }

    private boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a ready preview that is playing, and remembers that in resumeAfterPause so
        // onResume restarts exactly what was running.
        if (previewReady && isPlaying()) {
            pause();
            resumeAfterPause = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes a ready, stopped preview unless the record fragment is showing or an export is
        // running. Autoplay templates resume even if they were not playing before. The flag is
        // cleared whenever the preview is ready and not playing.
        if (previewReady && !isPlaying()) {
            if (effectRecordFragment != null && effectRecordFragment.isAdded()) {
                MLog.w(TAG, "record fragment is showing, don't resume preview");
            } else if (resumeAfterPause || editOptions.isAutoPlay) {
                if (exportHandle == null || !exportHandle.isExporting()) {
                    restartPreviewPlayback();
                }
            }
            resumeAfterPause = false;
        }
    }

    private Boolean isRecordAllowed() {
        return true;
    }

    /**
     * Restores the engine flag saved in onCreate, unsubscribes the export handle, resets the play
     * info session, detaches the input callback so it cannot reach this fragment any more,
     * releases the services, and unsubscribes from SlyBridge before calling super.
     */
    @Override
    public void onDestroy() {
        EngineConfig.setEngineFlag(cachedEngineFlag);
        if (exportHandle != null) {
            exportHandle.unSubscribe();
        }
        if (orangeFilterSession != null) {
            orangeFilterSession.reset();
        }
        if (userInputFragment != null) {
            userInputFragment.setResultListener(null);
        }

        VESrvMgr.getInstance().release();
        SlyBridge.Companion.unsubscribe(this);
        super.onDestroy();
    }

    /**
     * Resumes a visible preview and unsubscribes any export handle.
     */
    @Override
    public void onPrepared() {
        MLog.info(TAG, "cancelSave");
        resumeIfVisible();
        if (exportHandle != null) {
            exportHandle.unSubscribe();
        }
    }

    /**
     * Formats yyyyMMdd-HHmmss in local time, so two exports within the same second get the same
     * name.
     */
    public String buildExportTimestamp() {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
    }

    /**
     * Returns true once the export is handed to ExportHandle. It returns false when the one-shot
     * test flag is set, the inputs are invalid or no ExportHandle exists. Before exporting it
     * stops repeat rendering, queues deletion of the previous file and re-initialises the engine.
     */
    @Override
    public boolean startExport(boolean showWatermark, ExportCallback<String> callback) {
        // A preference forces a single simulated failure. The flag is cleared after use, so only
        // the next export fails.
        if (CommonPref.instance().getBoolean(ConfigKeys.templateExportFailOnce,
                false)) {
            MLog.w(TAG, "test template export fail");
            if (callback != null) {
                callback.onFailure(new Throwable("Simulated Save Video Error"));
            }
            CommonPref.instance().putBoolean(ConfigKeys.templateExportFailOnce, false);
            return false;
        }

        if (!checkInputValid(true)) {
            MLog.w(TAG, "saveVideo fail, template input not valid");
            return false;
        }

        if (exportHandle == null) {
            MLog.w(TAG, "saveVideo fail, mExportVideoHandle=null");
            return false;
        }

        if (previewFragment != null) {
            previewFragment.stopRepeatRender();
        }

        // Deletion runs asynchronously on an io thread, before lastExportPath is overwritten
        // below.
        deleteLastExportVideo(lastExportPath);

        EngineConfig.initEngine();

        VideoExportBean videoExportBean = new VideoExportBean();
        checkFolderExists(editOptions.outputVideoPath);
        // outputVideoPath is joined directly with the stamp, so it must end with a separator:
        // /out/ gives /out/<stamp>.mp4.
        lastExportPath = editOptions.outputVideoPath + buildExportTimestamp() + ".mp4";
        videoExportBean.dstPath = lastExportPath;
        videoExportBean.videoDuration = previewFragment.getDuration();

        // The live editBean is shared, not copied, so the before-export hook below changes its
        // mBgMusicPath.
        videoExportBean.videoEditBean = editBean;
        if (showWatermark) {
            videoExportBean.mWatermark = 1;
        }
        if (editOptions.videoOutputBean != null) {
            videoExportBean.setVideoBitrate(editOptions.videoOutputBean.bps);
        }
        long startTime = SystemClock.elapsedRealtime();

        // Wraps the caller's callback. It forwards subscribe and progress. On success it passes
        // the path, or "" when the result is not a String, together with effectValues, and logs
        // success events. On failure it resumes a visible preview before forwarding and reporting.
        ExportCallback wrapCallback = new ExportCallback() {

            @Override
            public void onSubscribe(Disposable d) {
                if (callback != null) {
                    callback.onSubscribe(d);
                }
            }

            @Override
            public void onSuccess(Object exportedPath) {
                long videoCreateTime = SystemClock.elapsedRealtime() - startTime;
                if (callback != null) {
                    String exportPath = "";
                    if (exportedPath instanceof String) {
                        exportPath = (String) exportedPath;
                    }
                    // effectValues holds what the filter events produced since the last chain
                    // rebuild.
                    callback.onResult(exportPath, effectValues);
                }

                VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoEditResultSuccess", VESrvMgr.getInstance().getMaterialName());
                if (getActivity() != null) {
                    AppsFlyerLib.getInstance().trackEvent(getActivity().getApplicationContext(),
                            "material_local_video_edit_result_success", null);
                }

            }

            @Override
            public void onFailure(Throwable e) {
                MLog.error(TAG, "saveVideo onFailure", e);
                // Playback was stopped for export, so a visible preview is resumed before the
                // caller hears of the failure.
                resumeIfVisible();
                if (callback != null) {
                    callback.onFailure(e);
                }

                VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoEditResultFail", editOptions.materialName);
                VESrvMgr.getInstance().getReportEventSrv().onReportEvent("素材本地化视频制作",
                        VESrvMgr.getInstance().getMaterialName(),
                        "生成视频失败，错误：" + e.toString());
                if (e.toString().contains("media probe returns null")) {
                    String path = editOptions.inputResourcePath;
                }

            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

        };
        MLog.info(TAG, "saveVideo videoExportBean=%s", videoExportBean.toString());
        GpuFilter gpuFilter = previewFragment.getGpuFilter();
        // Runs with the prepared bean. A lone full-length music segment replaces the background
        // music path. Otherwise, templates without a camera input export the preview's mixed audio
        // file.
        exportHandle.startExport(gpuFilter, videoExportBean, wrapCallback, new ExportHandle.BeforeExportListener() {
            @Override
            public void onExportBeanReady(VideoExportBean videoExportBean) {
                String newVideoOrMusicUrl = getBackgroundMusicOverride();
                if (newVideoOrMusicUrl.length() > 0) {
                    MLog.info(TAG, "close mix audio, use background music");
                    videoExportBean.videoEditBean.mBgMusicPath = newVideoOrMusicUrl;
                } else {
                    if (previewFragment != null && !previewFragment.isDetached() && videoExportBean != null) {
                        if (!editOptions.containCameraType()) {
                            videoExportBean.mMagicAudioFilePath = previewFragment.getAudioFilePath();
                        }
                    }
                }
            }
        });
        return true;
    }

    /**
     * Returns the path of the only audio segment when it begins at 0 and its endTime reaches the
     * preview duration, and "" otherwise. Example: background music alone qualifies, but one more
     * effect or video audio segment gives "".
     */
    private String getBackgroundMusicOverride() {
        int duration = previewFragment.getDuration();
        if (audioTrackList.segments.size() == 1) {
            SegmentList.Segment segment = audioTrackList.segments.get(0);
            if (segment.beginTime == 0 && segment.endTime >= duration) {
                return segment.path;
            }
        }
        return "";
    }

    /**
     * Creates only the last directory level with mkdir, so a missing parent makes it fail. The
     * failure is logged and the export still proceeds.
     */
    private void checkFolderExists(String exportDirPath) {
        if (TextUtils.isEmpty(exportDirPath)) {
            MLog.error(TAG, "checkFolderExists empty");
            return;
        }
        File dir = new File(exportDirPath);
        if (!dir.exists()) {
            boolean ret = dir.mkdir();
            if (!ret) {
                MLog.error(TAG, "checkFolderExists mkdir failed path=" + exportDirPath);
                return;
            }
        }
        Log.i(TAG, "checkFolderExists exists path=" + exportDirPath);
        MLog.info(TAG, "checkFolderExists exists path=" + exportDirPath);
    }

    /**
     * Resumes only a visible, paused preview. Player exceptions here are logged at debug level and
     * ignored.
     */
    private void resumeIfVisible() {
        Rect drawingRect = new Rect();
        if (isViewVisible(drawingRect)) {
            try {
                if (!isPlaying()) {
                    resumePreview();
                }
            } catch (Exception e) {
                MLog.debug(TAG, e.toString());
            }
        }
    }

    /**
     * observeOn moves the file deletion onto an io thread, so the caller does not wait for it. An
     * empty path does nothing.
     */
    private void deleteLastExportVideo(String exportVideoPath) {
        if (TextUtils.isEmpty(exportVideoPath)) {
            return;
        }
        Observable.just(exportVideoPath)
                .observeOn(Schedulers.io())
                .doOnNext(value -> {
                    deleteFileAsync(exportVideoPath, value);
                }).subscribe();

    }

    private static void deleteFileAsync(String exportVideoPath, String lastExportPath) throws Exception {
        if (!TextUtils.isEmpty(lastExportPath)) {
            MLog.info(TAG, "deleteLastExportVideo exportVideoPath=" + exportVideoPath);
            VideoFileUtil.deleteFile(new File(lastExportPath));
        }
    }

    @Override
    public void onProgress(long current, long max) {
    }

    /**
     * Requires previewFragment, which onActivityCreated sets.
     */
    public boolean isPlaying() {
        return previewFragment.isPlaying();
    }

    /**
     * Starting means startRepeatRender. reloadEditor and startExport call stopRepeatRender as its
     * counterpart.
     */
    public void startPreview() {
        if (previewFragment != null) {
            previewFragment.startRepeatRender();
        }
    }

    @Override
    public void pause() {
        if (previewFragment != null) {
            previewFragment.pause();
        }
    }

    public void resumePreview() {
        if (previewFragment != null) {
            previewFragment.resume();
        }
    }

    /**
     * Resumes the preview, as resumePreview does; onResume calls this.
     */
    public void restartPreviewPlayback() {
        if (previewFragment != null) {
            previewFragment.resume();
        }
    }

    /**
     * initEditor and reloadEditor use this to leave the player stopped after setupPreview started
     * it.
     */
    public void stopPreview() {
        if (previewFragment != null) {
            previewFragment.stop();
        }
    }

    public void seekTo(int pos) {
        if (previewFragment != null) {
            previewFragment.seekTo(pos);
        }
    }

    /**
     * True only when the preview container has some on-screen area, with getGlobalVisibleRect
     * filling drawingRect, and this fragment is visible.
     */
    public boolean isViewVisible(Rect drawingRect) {
        return previewFragmentView != null
                && previewFragmentView.getGlobalVisibleRect(drawingRect)
                && this.isVisible();
    }

    /**
     * Delegates to the input fragment, which may show tips when showToastTips is true. A missing
     * input fragment counts as invalid.
     */
    public boolean checkInputValid(boolean showToastTips) {
        if (userInputFragment == null) {
            MLog.w(TAG, "checkInputValuesValidity fail, mUserInputFragment is null");
            return false;
        }
        return userInputFragment.checkInputValues(showToastTips);
    }

    /**
     * Lets the host forward touches to the input panel; the result says whether they were
     * consumed.
     */
    public boolean onUserTouch(MotionEvent ev) {
        if (userInputFragment == null) {
            return false;
        }
        return userInputFragment.dispatchTouchEvent(ev);
    }

    /**
     * Called by the player once each video is prepared (registered in setupPreview). Marks the
     * preview ready, which onPause and onResume check, then builds the effect chain without
     * autoplay. Camera templates never start rendering here.
     */
    public void onPrepareFinished() {
        MLog.info(TAG, "onPrepared");
        if (preparedCallback != null) {
            preparedCallback.onPrepareFinished();
        }
        initAudioFrequency();
        previewReady = true;
        startPreviewEffect(false);
        // needModeling also starts rendering without autoplay, though the
        // startPreviewEffect(false) above added no filter in the modeling branch.
        if (editBean.needModeling || editOptions.isAutoPlay) {
            if (!editOptions.containCameraType()) {
                startPreview();
            }
        }
    }

    @Override
    public void onStart2() {
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onPause2() {
        Log.d(TAG, "onStartPlay: ");
    }

    @Override
    public void onResume2() {
        Log.d(TAG, "onStopPlay: ");
    }

    @Override
    public void onStop2() {
        Log.d(TAG, "onRenderStart: ");
    }

    /**
     * Dismisses the loading dialog that startPreviewEffect shows for modeling.
     */
    @Override
    public void onFinish() {
        dismissLoadingDialog();
    }

    /**
     * Only logs both codes; returning false reports the error as not handled.
     */
    @Override
    public boolean onError(com.zalsaza.svplayer.MediaPlayer mp, int i, int i1) {
        Log.d(TAG, "onError: i = " + i + ", i1 = " + i1);
        return false;
    }

    @Nullable
    public List<String> getSelectedPathList() {
        // Null until onActivityCreated has found the input fragment.
        return userInputFragment != null ? userInputFragment.getInputPaths() : null;
    }

    @Nullable
    public String getSelectedPath() {
        return userInputFragment != null ? userInputFragment.getFirstOutputPath() : null;
    }

    /**
     * When set, it is called first in onPrepareFinished.
     */
    public interface PreparedCallback {
        void onPrepareFinished();
    }

    private RhythmSampleListener sampleListener;
    private View rootView;

    public VideoEditOptions editOptions;

    /**
     * Set when the first video is prepared and never cleared in this class. onPause and onResume
     * act only after it is set.
     */
    private boolean previewReady = false;
    /**
     * Set by onPause when it paused playback, and cleared by onResume.
     */
    boolean resumeAfterPause = false;
    /**
     * When false, the next onRecordStart returns early and sets it back to true. Only the restore
     * case in updatePreviewLayout sets it false.
     */
    private boolean skipNextRecordStart = true;
    private PreparedCallback preparedCallback;
    /**
     * Created in onActivityCreated. It later builds the filter input JSON and is reset in
     * onDestroy.
     */
    private PlayInfoLoader orangeFilterSession;
    private boolean cachedEngineFlag = false;
    private EffectRecordFragment effectRecordFragment;
    private EffectRecordModel effectRecordModel;
    private MaterialEditModel materialModel;
    private EditLayoutProxy layoutProxy;
    private View recordContainerView;
    /**
     * Filled by filter TYPE_5 events, cleared when a default-branch chain is built, and handed to
     * the caller with each successful export.
     */
    private Map<String, String> effectValues = new HashMap<>();

    /**
     * Handles a TickoffConfig event for camera templates. It resets the record model, pauses the
     * preview, adds the record fragment under tag_record_fragment unless one is already added, and
     * starts recording at once when the event is forced.
     */
    @RuntimeMethod
    public void onRecordStart(TickoffConfig ticketConfig) {
        if (!skipNextRecordStart) {
            skipNextRecordStart = true;
            return;
        }
        if (!editOptions.containCameraType()) {
            return;
        }
        effectRecordModel.reset();
        previewFragment.pause();
        if (isAdded()) {
            if (effectRecordFragment == null || !effectRecordFragment.isAdded()) {
                // The delay and repeat settings come from the event, and results return to
                // onRecordResult through setResultCallback. commitAllowingStateLoss lets the add
                // go through even after the state is saved.
                effectRecordFragment = EffectRecordFragment.Companion.create(ticketConfig.getDelayTime(), ticketConfig.isRepeat());
                effectRecordFragment.setRecordType("3");
                effectRecordFragment.setResultCallback(this);
                getChildFragmentManager().beginTransaction()
                        .add(R.id.video_record_fragment, effectRecordFragment, "tag_record_fragment")
                        .commitAllowingStateLoss();
            }
        }
        if (ticketConfig.isForce()) {
            effectRecordFragment.tryStartRecord();
        }
    }

    /**
     * Hands the recorded path to the input fragment as an OK result under result_path, with the
     * record index as the request code.
     */
    @Override
    public void onRecordResult(int index, @org.jetbrains.annotations.Nullable String path) {
        Intent data = new Intent();
        data.putExtra("result_path", path);
        userInputFragment.onActivityResult(index, Activity.RESULT_OK, data);
    }

    /**
     * Clears the callback and the background before removal, so no later result reaches this
     * fragment. Camera templates get the preview shown again, undoing the INVISIBLE set in
     * updatePreviewLayout.
     */
    public void removeRecordFragment() {
        if (effectRecordFragment != null && effectRecordFragment.isAdded()) {
            effectRecordFragment.setResultCallback(null);
            effectRecordFragment.getView().setBackgroundColor(Color.TRANSPARENT);
            getChildFragmentManager().beginTransaction()
                    .remove(effectRecordFragment).commitAllowingStateLoss();
            if (editOptions.containCameraType()) {
                previewFragment.getView().setVisibility(View.VISIBLE);
                if (recordContainerView != null) {
                    recordContainerView.setBackgroundResource(android.R.color.transparent);
                }
            }
        }
    }
}
