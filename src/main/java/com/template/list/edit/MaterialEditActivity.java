/*
 * Hosts the material editing screen. It resolves a MaterialItem either from the serialized
 * "detail" extra or by fetching it by "bi_id" through HttpMasterV2, then hands it to one
 * MaterialEditBaseFragment placed in the header layout under the tag "tag_material_container". The
 * static MaterialSelection is updated each time the current material changes and is cleared in
 * onDestroy. SlyBridge events, subscribed in onCreate and unsubscribed in onDestroy, can change
 * the selected material, toggle scrolling or finish the page. A gesture detector sees every touch
 * and closes the page on a fast rightward fling, and a global layout listener feeds the content
 * height into MaterialEditModel.
 */
package com.template.list.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.template.edit.network.http.HttpMasterV2;
import com.template.edit.network.http.callback.ResultCallback;
import com.template.edit.network.http.respon.HttpError;
import com.template.edit.network.util.CachePolicy;
import com.template.edit.network.util.DataFrom;
import com.template.edit.videoeditor.MaterialEditModel;
import com.template.edit.videoeditor.base.app.BaseActivityWrapper;
import com.template.edit.videoeditor.component.camera.MaterialItemInfo;
import com.template.edit.videoeditor.component.camera.MaterialItemListHolder;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.record.EffectRecordModel;
import com.template.edit.videoeditor.record.RecordState;
import com.template.list.R;
import com.template.list.edit.request.MaterialRequest;
import com.template.list.edit.state.MaterialSelection;
import com.template.list.widget.DispatchScrollView;
import com.template.list.widget.MultiStatusView;
import com.template.share.module.AthenaModule;
import com.template.util.DensityUtils;
import com.template.util.ScreenUtils;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.template.util.toast.NorToast;
import com.template.util.toast.SafetyToastUtil;
import tv.athena.util.toast.ToastUtils;
import com.template.util.widget.AppActionbar;
import com.video.mjb.event.EventMarker;

import java.io.Serializable;
import java.util.List;

import tv.athena.annotation.RuntimeMethod;
import tv.athena.core.module.SlyBridge;
import tv.athena.klog.api.KLog;

/**
 * 素材编辑页，承载大Tab/素材
 */
public class MaterialEditActivity extends BaseActivityWrapper implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Static, so one MaterialSelection is shared by every instance of this activity and by any
     * caller of getEditState.
     */
    private static final int headerLayoutId;
    private static final MaterialSelection editState;

    static {
        headerLayoutId = R.id.header_layout;
        editState = new MaterialSelection();
    }

    /**
     * The material currently being edited; null until dispatchMaterialItem or onEffectSelect sets
     * it.
     */
    protected MaterialItem materialItem;
    protected boolean isGif = false;
    /**
     * Id of the loaded material, compared in onNewIntent to decide whether a new intent needs a
     * reload.
     */
    String biId;
    int listPosition;
    int sourceFrom;
    /**
     * Forced to 33 together with sourceFrom when the intent carries a positive push id; otherwise
     * read from "from_flag", keeping the previous value as the default.
     */
    int mFromFlag;
    String tabType = "";
    Boolean isMvMaster = false;
    boolean hasFocus;
    long pushId = 0L;
    String entrySource = null;
    String entryChannel = null;
    String entryScene = null;
    String dispatchOverride = null;
    String strategyOverride = null;
    boolean pendingReload = false;
    boolean pendingFinish = false;

    private long lastTimestamp = -1L;
    private EffectRecordModel recordModel;
    private MaterialEditModel editModel;
    private GestureDetector mGestureDetector;
    private ViewGroup pullToRefreshLayout;
    private MaterialEditBaseFragment editFragment;
    private String cameraOutputPath;
    private String cropOutputPath;
    private TextView subTitleView;
    private DispatchScrollView scrollView;
    private View contentView;
    private MultiStatusView statusView;

    public interface MaterialEditCallback {}

    /**
     * Main-looper handler whose pending callbacks are all removed in onDestroy.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private AppActionbar actionBar = null;

    /**
     * Disposed in onDestroy together with whatever it holds.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    boolean pendingReady = false;

    /**
     * 入口
     */
    public static void start(Context ctx, MaterialItem item, int position, int fromFlag, String tabType, Boolean isMvMaster) {
        Intent intent = new Intent(ctx, MaterialEditActivity.class);
        intent.putExtra("detail", item);
        intent.putExtra("from_flag", fromFlag);
        // Both extras carry the same fromFlag, so for this entry point sourceFrom equals mFromFlag
        // unless a push id overrides them.
        intent.putExtra("source_from", fromFlag);
        intent.putExtra("list_position", position);
        intent.putExtra("exe_key_tab_type", tabType);
        intent.putExtra("ext_key_is_mvmaster", isMvMaster);
        ctx.startActivity(intent);
    }

    /**
     * 默认启动方式，默认值为false
     */
    public static void startDefault(Context ctx, MaterialItem item, int position, int fromFlag, String tabType) {
        // Same as start with isMvMaster set to false.
        start(ctx, item, position, fromFlag, tabType, false);
    }

    @Override
    protected void configureImmersionBar(ImmersionBar barProperties) {
        super.configureImmersionBar(barProperties);
        barProperties.navigationBarWithKitkatEnable(false);
    }

    public static MaterialSelection getEditState() {
        return editState;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bi_material_edit_activity;
    }

    /**
     * Re-reads the routing flags from the new intent and reloads only when it names a different
     * bi_id; the existing local-video fragment then receives the updated flags.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String biId = intent.getStringExtra("bi_id");
            listPosition = intent.getIntExtra("list_position", 0);
            pushId = intent.getLongExtra("ext_push_id", 0);
            // A positive push id takes precedence over any "from_flag" or "source_from" extras.
            if (pushId > 0) {
                mFromFlag = 33;
                sourceFrom = 33;
            } else {
                mFromFlag = intent.getIntExtra("from_flag", mFromFlag);
                sourceFrom = intent.getIntExtra("source_from", 99);
            }
            // Fills in the id from an already-loaded material, so an intent repeating the same id
            // does not trigger a reload.
            if (materialItem != null && null == this.biId) {
                this.biId = materialItem.getBiIdOrMateriaId();
            }

            // The local biId shadows the field here; a missing bi_id, or one equal to the current
            // id, keeps the current material.
            if (biId != null && !biId.equals(this.biId)) {
                this.biId = biId;
                materialItem = null;
                collectionInfo = null;
                // load material
                loadFromIntent(intent);
            }
            // Writes the new flags into the fragment's arguments as well as pushing them directly,
            // so the arguments match the live flags.
            if (editFragment instanceof MaterialLocalVideoEditFragment) {
                editFragment.getArguments().putInt("from_flag", mFromFlag);
                editFragment.getArguments().putInt("source_from", sourceFrom);
                ((MaterialLocalVideoEditFragment) editFragment).setHashTagAndFlag(0L, mFromFlag);
            }
        }
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        pullToRefreshLayout = this.findViewById(R.id.pull_to_refresh_framelayout);
        ((TextView) findViewById(R.id.action_bar_title_tv)).setTypeface(null, Typeface.BOLD);
        ((TextView) findViewById(R.id.action_bar_title_tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        subTitleView = (TextView) findViewById(R.id.sub_title_tv);
        scrollView = findViewById(R.id.edit_srcollview);
        contentView = findViewById(android.R.id.content);
        // Registers onGlobalLayout; onDestroy removes this registration before the view tree goes
        // away.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        if (savedInstanceState != null) {
            // Restores the material list saved under "recommend_list" by onSaveInstanceState, so
            // recreation does not lose it.
            Serializable data = savedInstanceState.getSerializable("recommend_list");
            if (null != data) {
                List cacheList = (List) data;
                recordModel.getMaterialListLiveData().setValue(cacheList);
            }
        }

        statusView = (MultiStatusView) findViewById(R.id.reload_view);
        statusView.setStatus(2);
        statusView.setErrorImage(R.drawable.search_network_error);
        // Retry re-reads bi_id from the current intent; if it is empty, loadFromIntent finishes
        // the page instead.
        statusView.setOuterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFromIntent(getIntent());
            }
        });
    }

    @Override
    public void onAfterInit() {
        pullToRefreshLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 不做任何处理，拦截其他element点击
            }
        });

        // Keeps the toolbar in step with recording state for the lifetime of this activity.
        recordModel.getStateLiveData().observe(this,this::updateToolbarVisibility);
    }

    private void updateToolbarVisibility(RecordState recordState) {
        // INVISIBLE rather than GONE, so the hidden left and title areas keep their space and the
        // layout does not shift while recording.
        int visibility = (recordState==RecordState.RECORDING)?View.INVISIBLE:View.VISIBLE;
        getAppActionbar().getLeftLayout().setVisibility(visibility);
        getAppActionbar().getTitleLayout().setVisibility(visibility);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        ScreenUtils.getInstance().init(this);
        // Subscribes before super.onCreate; the matching unsubscribe runs at the end of onDestroy.
        SlyBridge.Companion.subscribe(this);

        // Both view models are obtained before super.onCreate, so they are already set if the base
        // class's onCreate runs init hooks that use them, such as initData2 and initViews.
        recordModel = ViewModelProviders.of(this).get(EffectRecordModel.class);
        editModel = ViewModelProviders.of(this).get(MaterialEditModel.class);

        super.onCreate(savedInstanceState);

        if(isMvMaster){
            overridePendingTransition(R.anim.slide_enter_from_bottom_fast, R.anim.activity_anim_null);
        }else {
            overridePendingTransition(R.anim.slide_enter_from_right, R.anim.activity_anim_null);
        }

        // Recycled and cleared in onDestroy.
        mVelocityTracker = VelocityTracker.obtain();
        setupGestureDetector();
        // A low-storage warning is only a toast; the page still opens.
        if (!hasEnoughStorage()) {
            SafetyToastUtil.wrap(Toast.makeText(getApplicationContext(),
                    getString(R.string.low_space_warning),
                    Toast.LENGTH_SHORT)).show();
        }
    }

    /**
     * 是否有足够的空间
     */
    protected boolean hasEnoughStorage() {
        // Measures free space on the data partition as available blocks times block size, both as
        // longs.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long availableStorage = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        // 200 << 20 is 209,715,200 bytes (200 MiB); for example, 100,000 free blocks of 4096 bytes
        // give 409,600,000 bytes, which passes the check.
        boolean enouch = (availableStorage >= (200 << 20));
        MLog.debug("MaterialEditActivity", "isInternalStorageReady():" + enouch + ", availableStorage = " + availableStorage);
        return enouch;
    }


    @Override
    public void initViews() {
        resetState();

        // Same flag resolution as onNewIntent: a positive push id forces both flags to 33,
        // otherwise the extras apply and sourceFrom defaults to 99.
        pushId = getIntent().getLongExtra("ext_push_id", 0);
        if (pushId > 0) {
            mFromFlag = 33;
            sourceFrom = 33;
        } else {
            mFromFlag = getIntent().getIntExtra("from_flag", mFromFlag);
            sourceFrom = getIntent().getIntExtra("source_from", 99);
        }

        // parse arguments
        Intent intent = getIntent();
        listPosition = intent.getIntExtra("list_position", 0);
        // Without the extra, tabType stays the empty string.
        if (intent.hasExtra("exe_key_tab_type")) {
            tabType = intent.getStringExtra("exe_key_tab_type");
        }
        isMvMaster = intent.getBooleanExtra("ext_key_is_mvmaster", false);
        // Only a true value is pushed, so otherwise the model keeps its own setting.
        if(isMvMaster){
            editModel.setMvMaster(true);
        }


        editState.setIndex(listPosition);
        // Source precedence: a non-null "detail" item is used directly; a null detail or a
        // bi_id-only intent is fetched from the network; with neither extra the page finishes.
        if (intent.hasExtra("detail")) { // try load from intent first
            MaterialItem item = (MaterialItem) intent.getSerializableExtra("detail");
            if (null != item) {
                editState.setMaterial(item);
                setActionBarTitle(null == item.biName ? "" : item.biName);
                dispatchMaterialItem(item);
                // Runs after dispatchMaterialItem because it reads the materialItem field that
                // dispatch sets.
                updateAuthorText();
            } else {
                loadFromIntent(intent);
            }
        } else if (intent.hasExtra("bi_id")) {
            loadFromIntent(intent);
        } else {
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            // Restores the output paths saved by onSaveInstanceState under the same keys.
            cameraOutputPath = savedInstanceState.getString("extra_output_camera");
            cropOutputPath = savedInstanceState.getString("extra_output_crop");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            outState.putString("extra_output_camera", cameraOutputPath);
            outState.putString("extra_output_crop", cropOutputPath);
            // Saves the current material list so initData2 can put it back into the record model
            // after recreation.
            outState.putSerializable("recommend_list", (Serializable) recordModel.getMaterialListLiveData().getValue());
        }
    }

    @Override
    protected void onResume() { 
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        // Clears the shared static selection, so later readers do not see this page's material
        // after it is destroyed.
        editState.setMaterial(null);
        disposables.dispose();
        mGestureDetector = null;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        // contentView is set in initData2, so this assumes initData2 ran before destruction.
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDestroy();
        SlyBridge.Companion.unsubscribe(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 108 stops here; every other result is forwarded to the edit fragment when
        // one exists.
        switch (requestCode) {
            case 108:
                break;
            default:
                if (null != editFragment) {
                    editFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the hosted fragment can act on its own requests.
        if (null != editFragment) {
            editFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean isInterceptingBack() {
        // Returns false, so onBackPressed and closeActivity always go ahead.
        return false;
    }

    @Override
    public void onBackPressed() {
        if (isInterceptingBack()) {
            return;
        }
        super.onBackPressed();
        // Applied after the super call so the exit uses the slide-out animation.
        overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_from_left);
    }

    @Override
    protected void closeActivity() {
        if (isInterceptingBack()) {
            return;
        }
        super.closeActivity();
        overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_from_left);
    }

    @Override
    protected void configureActionBar(AppActionbar actionBar) {
        super.configureActionBar(actionBar);
        // Kept so setSubmitListener can change the right-hand button; until this runs,
        // setSubmitListener does nothing.
        this.actionBar = actionBar;
        actionBar.showBottomLine(false);
    }

    /**
     * A null listener hides the submit button; otherwise it shows the button and restyles its
     * first child when that child is a TextView.
     */
    public void setSubmitListener(View.OnClickListener listener) {
        if (null == actionBar) {
            return;
        }
        if (null == listener) {
            actionBar.setRight1Visibility(View.INVISIBLE);
        } else {
            actionBar.setRight1Visibility(View.VISIBLE);
            actionBar.setRight1Text(getString(R.string.video_submit_btn), listener);
            if((actionBar.getRight1Layout().getChildCount())>0) {
                View view = actionBar.getRight1Layout().getChildAt(0);
                if(null != view && view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setBackground(getDrawable(R.drawable.bg_btn_submit));
                    // 20 dp horizontal padding and 3 dp top padding inside a 30 dp tall button
                    // with a 10 dp top margin.
                    int n1 = DensityUtils.dip2px(20);
                    textView.setPadding(n1,DensityUtils.dip2px(3), n1, 0);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(30));
                    params.topMargin = DensityUtils.dip2px(10);
                    textView.setLayoutParams(params);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            }
        }
    }

    /**
     * A missing or empty bi_id finishes the page instead of loading.
     */
    private void loadFromIntent(Intent intent) {
        String biId = intent.getStringExtra("bi_id");
        if (!TextUtils.isEmpty(biId)) {
            loadMaterialById(biId, CachePolicy.CACHE_NET);
        } else {
            finish();
        }
    }

    /**
     * 加载迭代素材（通过数据接口）
     */
    private void loadMaterialById(final String id, CachePolicy policy) {
        // The loading state is cleared in both callbacks; the callbacks return early when the
        // activity is no longer active.
        showLoading();
        KLog.i("MaterialEditActivity", "loadMaterialById : " + id);
        trackRequest(HttpMasterV2.INSTANCE.request(new MaterialRequest(id, ""), policy, new ResultCallback<MaterialItem>() {
            @Override
            public void onSuccess(DataFrom dataFrom, MaterialItem materialItem) {
                if (!isActive()) return;
                if (statusView.getVisibility() == View.VISIBLE) {
                    statusView.setVisibility(View.GONE);
                }
                hideLoading();
                DataFrom from = DataFrom.Net;
                if (null != materialItem) {
                    editState.setMaterial(materialItem);
                    setActionBarTitle(null == materialItem.biName ? "" : materialItem.biName);
                    // Case-sensitive: a type such as "GIF" or "STATIC_GIF" sets isGif, while "gif"
                    // does not.
                    isGif = !TextUtils.isEmpty(materialItem.type)
                            && materialItem.type.contains("GIF");
                    dispatchMaterialItem(materialItem);
                    updateAuthorText();
                    // Reads the field that dispatchMaterialItem just set; camera-type materials
                    // lock the scroll view.
                    if (MaterialEditActivity.this.materialItem != null && MaterialEditActivity.this.materialItem.containCameraType()) {
                        scrollView.setScrollable(false);
                    }
                } else if (dataFrom == DataFrom.Net) {
                    NorToast.error(R.string.load_data_failed_with_data_invaild);
                }
            }

            @Override
            public void onFailure(DataFrom dataFrom, HttpError error) {
                if (!isActive()) return;
                KLog.i("MaterialEditActivity", "loadMaterialById Failed! Id: " + id);
                hideLoading();
                // For error code -10001 the page stays open, and the reload view is shown only
                // when no fragment is displayed yet. Any other error shows a toast and closes the
                // page after 3000 ms.
                if (error.code == -10001) {
                    NorToast.error(R.string.str_null_network);
                    if (null == editFragment) {
                        statusView.setVisibility(View.VISIBLE);
                    }
                } else {
                    KLog.e("MaterialEditActivity", "loadMaterialById error:" + error.toString());
                    ToastUtils.showToast(R.string.country_no_support_resource);
                    YYTaskExecutor.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            MaterialEditActivity.this.closeActivity();
                        }
                    }, 3000);
                }
            }
        }));
    }

    /**
     * Makes item the current material, stamps it with the routing flag and overrides, then shows
     * the single edit fragment, reusing an existing one when possible.
     */
    private void dispatchMaterialItem(MaterialItem item) {
        if (null == item) {
            return;
        }
        KLog.d("MaterialEditActivity", "dispatchMaterialItem item=" + item.toString());
        this.materialItem = item;
        this.materialItem.sourceFrom = mFromFlag;

        // 如果存在外部传dispatchId. 就用外部的
        this.materialItem.dispatchId = TextUtils.isEmpty(dispatchOverride) ? this.materialItem.dispatchId : dispatchOverride;
        this.materialItem.strategy = TextUtils.isEmpty(strategyOverride) ? this.materialItem.strategy : strategyOverride;
        if (null == item.biCateType) {
            item.biCateType = "";
        }

        if (null == editFragment) {
            // Looks up the fragment by tag first, so a fragment restored by the FragmentManager
            // after recreation is reused instead of duplicated.
            editFragment = (MaterialEditBaseFragment) getSupportFragmentManager().findFragmentByTag("tag_material_container");
        }
        if (null == this.editFragment) {
            editFragment = MaterialLocalVideoEditFragment.newInstance(item, mFromFlag, sourceFrom, listPosition, 0L, entrySource,entryChannel,entryScene,tabType,isMvMaster);
        }
        if (null != editFragment) {
            showFragment(this.editFragment);
        }
    }

    @RuntimeMethod
    public void onActivityFinish(AthenaModule module) {
        finish();
    }

    @RuntimeMethod
    public void onEffectSelect(MaterialItemListHolder holder) {
        // The first selected entry wins; if none is selected, materialItem keeps its previous
        // value.
        for (MaterialItemInfo holderModel : holder.getMaterialItems()) {
            if (holderModel.getSelected()) {
                materialItem = holderModel.getMaterialItem();
                break;
            }
        }
        editState.setMaterial(materialItem);
        setActionBarTitle(null == materialItem || null == materialItem.biName ? "" : materialItem.biName);
        updateAuthorText();
        // Camera-type materials lock scrolling, and any other selection unlocks it.
        if (materialItem != null && materialItem.containCameraType()) {
            scrollView.setScrollable(false);
        } else {
            scrollView.setScrollable(true);
        }
    }

    private void updateAuthorText() {
        // Without a material or a subtitle view there is nothing to update; an empty author name
        // hides the subtitle.
        if (null == materialItem || null == subTitleView) {
            return;
        }
        if (TextUtils.isEmpty(materialItem.authorName)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setText(getString(R.string.provide_by_s, materialItem.authorName));
            subTitleView.setVisibility(View.VISIBLE);
        }
    }

    private void showFragment(Fragment f) {
        // Does nothing while the activity is inactive. A fragment that is not yet added replaces
        // the header layout's content under the container tag, and an added one is only shown.
        if(isActive()) {
            clearPendingState();
            if (!f.isAdded()) {
                // commitAllowingStateLoss avoids the IllegalStateException that a plain commit
                // throws after onSaveInstanceState.
                getSupportFragmentManager().beginTransaction().replace(headerLayoutId, f, "tag_material_container").commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().show(f).commitAllowingStateLoss();
            }
        }
    }


    public MaterialItem getMaterialItem() {
        return materialItem;
    }

    public boolean canExit(boolean topItem) {
        // Returns true, so fragments asking through canLeaveActivity are allowed to leave.
        return true;
    }

    @Override
    public void onGlobalLayout() {
        int currentPixels = contentView.getHeight();
        // Writes only when the height changed, so observers are not notified on every layout pass.
        if(currentPixels != editModel.getHeightPixels().getValue()) {
            editModel.getHeightPixels().setValue(currentPixels);
        }
    }
    /**
     * Called to process touch screen motion events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch before the view hierarchy; an event it reports as handled,
        // such as a fling that closes the page, is not dispatched further.
        if (mGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private VelocityTracker mVelocityTracker;

    /**
     * Closes the page on a fast rightward swipe wider than a sixth of the window.
     */
    private void setupGestureDetector() {
        final int mWindowWidth = ScreenUtils.getInstance().getWindowWidthPixels();
        // For example, a 1080 px wide window gives a 180 px threshold.
        final int SWIPE_DISTANCE_THRESHOLD = mWindowWidth / 6;
        GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (null != e1 && null != e2) {
                    // A fragment can veto the swipe, for example while it handles its own
                    // horizontal gestures.
                    if (null != editFragment && editFragment.shouldInterceptFling(e2)) {
                        return false;
                    }
                    // Both conditions are needed: |vy/vx| below 0.8 means the fling is mostly
                    // horizontal, and a positive xMargin means it moves to the right. For example,
                    // vx 1000 and vy 500 give 0.5, and a drag from x 100 to x 400 covers 300 px,
                    // which beats the 180 px threshold.
                    float xM = Math.abs(velocityY / velocityX);
                    float xMargin = e2.getRawX() - e1.getRawX();
                    if (xMargin > SWIPE_DISTANCE_THRESHOLD && xM < 0.8 && Math.abs(velocityX) > 300) {
                        finish();
                        overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_from_left);
                        return true;
                    }
                } else {
                    KLog.e("MaterialEditActivity", "onFling null == e1 || null == e2");
                }

                return false;
            }
        };
        mGestureDetector = new GestureDetector(this, onGestureListener);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @RuntimeMethod
    public void onFragmentExitEvent(EventMarker m){
        if (materialItem != null && materialItem.containCameraType()) {
        } else {
            scrollView.setScrollable(true);
        }
    }

    private AccessibilityNodeInfo.CollectionInfo collectionInfo = null;

    private void clearPendingState() { }

    private void resetState() { }
}
