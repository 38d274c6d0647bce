/*
 * Builds the template's input controls from a list of InputBeans and relays their progress, errors
 * and results to an EditCallback. Callers set the bean list, resource path, material info and
 * extra data and call createMediaPicker. Once the view exists they call init, which parses the
 * beans through InputUIParser into components that all share the one componentListener, and stacks
 * their views in the root LinearLayout. That listener shows the loading dialog when a component
 * starts, offers a retry dialog on error, and on completion reports an output path unless the
 * component asks to chain. The query methods later read paths, counts and validity from the same
 * component list.
 */
package com.template.edit.videoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.template.edit.R;
import com.template.edit.videoeditor.component.BaseComponent;
import com.template.edit.videoeditor.component.ComponentChain;
import com.template.edit.videoeditor.component.ComponentListener;
import com.template.edit.videoeditor.component.CameraEffectComponent;
import com.template.edit.videoeditor.component.DropdownInputComponent;
import com.template.edit.videoeditor.component.InputCameraHandler;
import com.template.edit.videoeditor.component.InputImageComponent;
import com.template.edit.videoeditor.component.MultiImageInputComponent;
import com.template.edit.videoeditor.component.MultiImageInputComponent2;
import com.template.edit.videoeditor.component.VideoInputComponent;
import com.template.edit.videoeditor.dialog.VeLoadingDialog;
import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.parser.InputUIParser;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.report.VESrvMgr;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * UI界面中的模板输入控件在UserInputFragment中生成，需提供inputBeanList等参数，并调用init()进行初始化
 *
 */
public class UserInputFragment extends VEBaseFragment {

    /**
     * Required by init: checkRequiredParams fails with suffix (3) while this is null, and the
     * value is handed to the parser for every component.
     */
    private String inputResourcePath;

    private EditCallback resultListener;

    private LinearLayout inputContainer;

    private List<InputBean> inputBeanList;

    private String materialId;
    private String materialName;

    private Map<String, Object> extraData;

    /**
     * Filled only by createMediaPicker; init fails with suffix (2) until it is non-null.
     */
    private IMediaPicker mediaPicker;

    /**
     * Stays null until init runs, and every reader below treats null as "no components": it
     * returns an empty list, zero, "", or false.
     */
    private List<BaseComponent> inputComponents;

    /**
     * 运行中的状态的监听
     */
    private ComponentListener componentListener = new ComponentListener() {

        // Set when the loading dialog reports a dismissal and cleared again at the start of each
        // run, so one cancelled run does not cancel the next.
        boolean cancelFlag = false;

        @Override
        public boolean isCanceled() {
            // Components poll this, so a run also counts as cancelled once the fragment is
            // detached, even if the dialog was never dismissed.
            return isDetached() || cancelFlag;
        }

        @Override
        public void onPrepare() {
            // Runs when a component starts work: the result listener first gets onCancelled
            // through the main-looper handler, then the loading dialog is shown.
            MLog.info("UserInputFragment", "onPreHandle");
            // reset cancel tag
            cancelFlag = false;

            if (resultListener != null) {
                getHandler().post(this::runResultCancel);
            }
            // extraData must be set before a component starts, because it is read here without a
            // null check and init does not verify it.
            showLoadingDialog(this::onLoadingDialogCancel, (View) UserInputFragment.this.extraData.get("DATA_VIDEO_VIEW"));
        }

        private void runResultCancel() {
            if (resultListener != null) {
                resultListener.onCancelled();
            }
        }

        // Wired as the loading dialog's dismiss listener, so closing the dialog flips the flag
        // that isCanceled reports.
        private void onLoadingDialogCancel(VeLoadingDialog veLoadingDialog) {
            cancelFlag = true;
        }

        @Override
        public void onCancel() {
            MLog.info("UserInputFragment", "OnHandleListener onCancel()");
        }

        @Override
        public void onError(BaseComponent bic, VideoEditException error) {
            // Reports the failure, closes the loading dialog from whatever thread this runs on,
            // and then shows the retry dialog on the main thread, since it needs the activity UI.
            VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoInputComponentFail", error.toString());
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent("素材本地化视频制作UI输入器操作",
                    VESrvMgr.getInstance().getMaterialName(), error.toString());
            dismissLoadingOnMainThread();
            YYTaskExecutor.postToMainThread(() -> retryHandleFailure(error, bic));
            MLog.error("UserInputFragment", bic + " Handle Failed!", error);
        }

        private void onRetryClicked(BaseComponent bic, DialogInterface de, int i) {
            // Retry restarts only the component that failed, by calling notifyListenerStarted on
            // it again.
            bic.notifyListenerStarted();
        }

        private void retryHandleFailure(VideoEditException e, BaseComponent bic) {
            showRetryDialog(e.getUiTips(), (dialog, but) -> onRetryClicked(bic, dialog, but));
        }

        @Override
        public void onComplete(BaseComponent bic, ComponentChain chainInfo, boolean isNeedChain) {
            // Picks the result in order: a dropdown that does not chain reports its selected
            // option's videoPath; a camera effect that does not chain reports the first camera
            // bean's output path if it has one; every other case reports null, or nothing when
            // isNeedChain is true.
            MLog.info("UserInputFragment", bic + " Handle Success!");

            //若输入器类型为SELECT，且不需要链接其它输入器时，直接返回
            if (bic instanceof DropdownInputComponent && !isNeedChain) {
                // 如果UserInputFragment中有其它输入控件在等待用户输入，则将其移除并清除释放资源
                for (BaseComponent component : inputComponents) {
                    if (!(component instanceof DropdownInputComponent)) {
                        component.notifyListenerStarted();
                    }
                }

                // Result is the selected option's videoPath. The loading dialog is closed
                // before it is reported; posted, as on the main thread its show is still queued.
                getHandler().post(UserInputFragment.this::dismissLoadingDialog);
                notifyResult(((DropdownInputComponent) bic).getSelectedOption().videoPath);
                return;
            }

            //若输入器类型为CAMERA_EFFECT，且不需要链接其它输入器时，从InputBean中获取输出路径，直接返回
            if (bic instanceof CameraEffectComponent && !isNeedChain) {
                // 如果UserInputFragment中有其它输入控件在等待用户输入，则将其移除并清除释放资源
                for (BaseComponent component : inputComponents) {
                    if (!(component instanceof CameraEffectComponent)) {
                        component.notifyListenerStarted();
                    }
                }

                // 只查看第一个camera类型的InputBean
                String path = null;
                // Only the first bean whose type is "camera" is examined. For beans [image, camera
                // with empty multiCameraInfo, camera with info], the loop stops at the second bean
                // with path still null. Each bean's type must be non-null, or equals throws here.
                for (InputBean inputBean : inputBeanList) {
                    if (inputBean.type.equals("camera")) {
                        if (inputBean.multiCameraInfo != null && !inputBean.multiCameraInfo.isEmpty()) {
                            path = inputBean.multiCameraInfo.get(0).outputPath;
                        }
                        break;
                    }
                }

                // When no path was found, the camera case falls through to the generic ending
                // below and reports null.
                if (path != null) {
                    dismissLoadingOnMainThread();
                    notifyResult(path);
                    return;
                }
            }

            // The dialog is closed on every completion, including a chaining one, even though a
            // chaining completion reports no result.
            dismissLoadingOnMainThread();
            //若需要链接其它输入器，则不返回结果
            if (!isNeedChain) {
                notifyResult(null);
            }
        }

        @Override
        public void onProgress(int progress) {
            updateLoadingProgress(progress);
        }

        void notifyResult(String outputPath) {
            if (resultListener != null) {
                // Delivery is posted to the main-looper handler, so onFinished arrives on the main
                // thread after anything already queued there.
                getHandler().post(() -> deliverResult(outputPath));
            }
        }

        private void deliverResult(String outputPath) {
            // The listener is checked again at delivery, because setResultListener may have
            // replaced it or set it to null after the post.
            if (resultListener != null) {
                resultListener.onFinished(outputPath);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ve_user_input_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated layout's root must be a LinearLayout, or this cast throws; the field stays
        // null until this runs, so init must come after onViewCreated.
        inputContainer = (LinearLayout) view;
    }

    public void setInputBeanList(@NonNull List<InputBean> inputBeanList) {
        this.inputBeanList = inputBeanList;
    }

    public void setMaterialInfo(@NonNull String materialId, @NonNull String materialName) {
        MLog.info("UserInputFragment", "setMaterialInfo materialId:%s, materialName:%s", materialId, materialName);
        this.materialId = materialId;
        this.materialName = materialName;
    }

    public void setExtraData(@NonNull Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    public void setInputResourcePath(String inputResourcePath) {
        this.inputResourcePath = inputResourcePath;
    }

    public void createMediaPicker() throws VideoEditException {
        try {
            // Any failure in the service lookup is rethrown as a VideoEditException with a
            // user-facing tip. A lookup that returns null without throwing leaves the field null,
            // and init then fails with suffix (2).
            mediaPicker = tv.athena.core.axis.Axis.Companion.getService(IMediaPicker.class);
        } catch (Exception e) {
            throw new VideoEditException(getString(R.string.video_ex_create_media_picker),
                    "Unable to instantiate IMediaPicker : make sure class name exists, is public, and has an empty constructor that is public");
        }
    }

    public void setResultListener(EditCallback resultListener) {
        this.resultListener = resultListener;
    }

    public void init() throws VideoEditException {
        MLog.info("UserInputFragment", "init");
        // The parameters are checked before anything is parsed, so a missing parameter throws
        // before the container's current views are touched.
        checkRequiredParams();

        inputComponents = new InputUIParser(this, inputContainer.getContext()).parseInputs(
                inputBeanList,
                inputContainer,
                mediaPicker,
                inputResourcePath,
                componentListener,
                extraData);

        float density = inputContainer.getContext().getResources().getDisplayMetrics().density;
        // The old views are cleared, so calling init again replaces the controls instead of
        // appending to them.
        inputContainer.removeAllViews();

        for (BaseComponent component : inputComponents) {
            component.setSources(materialId, materialName);
            // 设置控件外边距
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) component.getView().getLayoutParams();
            // The cast needs every component view to already carry margin-capable layout params.
            // The margin is truncated to whole pixels: at density 2.0 it is 20px, and at density
            // 1.33 it is 13px.
            layoutParams.topMargin = (int) (10 * density); // 10dp外边距
            inputContainer.addView(component.getView(), layoutParams);
        }
    }

    private void checkRequiredParams() throws VideoEditException {
        if (inputBeanList == null) {
            // The suffixes (1), (2) and (3) let the shared user-facing message tell apart which
            // parameter was missing. Material info and extraData are not checked here.
            throw new VideoEditException(getString(R.string.video_ex_input_params_null) + "(1)", "inputBeanList is null, You should set it before init().");
        }
        if (mediaPicker == null) {
            throw new VideoEditException(getString(R.string.video_ex_input_params_null) + "(2)", "mIMediaPicker is null, You should set it before init().");
        }
        if (inputResourcePath == null) {
            throw new VideoEditException(getString(R.string.video_ex_input_params_null) + "(3)", "inputResourcePath is null, You should set it before init().");
        }
    }

    private void dismissLoadingOnMainThread() {
        // Dismisses inline when already on the main thread; otherwise it posts the dismissal,
        // because the dialog must be touched on the UI thread.
        if (YYTaskExecutor.isMainThread()) {
            dismissLoadingDialog();
        } else {
            YYTaskExecutor.postToMainThread(this::dismissLoadingDialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (inputComponents != null) {
            for (BaseComponent component : inputComponents) {
                // Components are asked in list order, and the first one that returns true claims
                // the result, so later components never see it.
                if (component.onActivityResult(requestCode, resultCode, data)) {
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (inputComponents != null) {
            for (BaseComponent component : inputComponents) {
                component.onAttached();
            }
        }
    }

    /**
     * 获取所有的输入路径的集合
     */
    public List<String> getInputPaths() {
        // Collects each InputImageComponent's original path and each MultiImageInputComponent
        // resource's URI path, in component order. Null resources and empty paths are skipped.
        List<String> inputPathList = new ArrayList<>();

        if (inputComponents != null) {
            for (BaseComponent bic : inputComponents) {
                if (bic instanceof InputImageComponent) {
                    String imagePath = ((InputImageComponent) bic).getOriginalPath();
                    if (!TextUtils.isEmpty(imagePath)) {
                        inputPathList.add(imagePath);
                    }
                } else if (bic instanceof MultiImageInputComponent) {
                    List<UriResource> resourceList = ((MultiImageInputComponent) bic).getResources();
                    for (UriResource resource : resourceList) {
                        if (resource != null && !TextUtils.isEmpty(resource.getUri().getPath())) {
                            inputPathList.add(resource.getUri().getPath());
                        }
                    }
                }
            }
        }
        return inputPathList;
    }

    /**
     * 当前视频进行模板切换时，由于type相同时直接沿用之前的输入器和inputBean，此方法用于更新inputBean
     *
     * @param inputBean 当前模板生成的新的inputBean对象
     */
    public void updateInputBean(InputBean inputBean, String finalInputPath) {
        if (inputComponents != null) {
            for (BaseComponent component : inputComponents) {
                // Every component receives the same bean. Camera effect components also get the
                // new result path through their listener, which must be an InputCameraHandler or
                // the cast throws.
                component.setInputBean(inputBean);
                if (component instanceof CameraEffectComponent) {
                    // 更新模板类型为CAMERA时, resultPath变化, 需重置CAMERA结果路径
                    ((InputCameraHandler) component.getListener()).setInputResourcePath(finalInputPath);
                }
            }
        }
    }

    /**
     * 返回第一个视频/图片输入的文件地址
     */
    public String getFirstOutputPath() {
        // Returns the first non-empty path in component order, taken from a VideoInputComponent's
        // source path or the first usable MultiImageInputComponent2 resource. Other component
        // types are passed over.
        if (inputComponents != null) {
            for (BaseComponent bic : inputComponents) {
                if (bic instanceof VideoInputComponent) {
                    String videoPath = ((VideoInputComponent) bic).getSourcePath();
                    if (!TextUtils.isEmpty(videoPath)) {
                        return videoPath;
                    }
                } else if (bic instanceof MultiImageInputComponent2) {
                    List<UriResource> resourceList = ((MultiImageInputComponent2) bic).getResources();
                    for (UriResource resource : resourceList) {
                        if (resource != null && !TextUtils.isEmpty(resource.getUri().getPath())) {
                            return resource.getUri().getPath();
                        }
                    }
                }
            }
        }
        // An empty string, not null, means no component has a usable path.
        return "";
    }

    public int getVideoCount() {
        int videoCount = 0;
        if (inputComponents != null) {
            for (BaseComponent component : inputComponents) {
                if (component instanceof MultiImageInputComponent) {
                    // Sums the resource-list sizes of MultiImageInputComponent instances only,
                    // counting every entry in each list whether or not it is null.
                    videoCount += ((MultiImageInputComponent) component).getResources().size();
                }
            }
        }
        return videoCount;
    }

    public int getImageCount() {
        int imageCount = 0;
        if (inputComponents != null) {
            for (BaseComponent component : inputComponents) {
                if (component instanceof MultiImageInputComponent2) {
                    // Sums the resource-list sizes of MultiImageInputComponent2 instances only;
                    // zero before init.
                    imageCount += ((MultiImageInputComponent2) component).getResources().size();
                }
            }
        }
        return imageCount;
    }

    public boolean checkInputValues(boolean showToast) {
        if (inputComponents == null) {
            MLog.w("UserInputFragment", "checkInputValuesValidity fail, inputComponentList is null");
            return false;
        }
        // Stops at the first component that fails validation, so components after it are not
        // validated and show no toast for that call.
        for (BaseComponent bic : inputComponents) {
            if (!bic.validateInput(showToast)) {
                if (bic.getInputBean() != null) {
                    MLog.w("UserInputFragment", "checkInputValuesValidity fail, id:" + bic.getInputBean().id + " not valid");
                } else {
                    MLog.w("UserInputFragment", "checkInputValuesValidity fail, bic.getInputBean() = null");
                }
                return false;
            }
        }
        return true;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (inputComponents == null) {
            return false;
        }

        // The event goes to the components in list order until one consumes it; false means no
        // component claimed it.
        for (BaseComponent bic : inputComponents) {
            boolean consumed = bic.onTouch(ev);
            if (consumed) {
                return true;
            }
        }
        return false;
    }

    public void showRetryDialog(String title, DialogInterface.OnClickListener listener) {
        try {
            // Shows nothing when the fragment has no activity. Any exception from building or
            // showing the dialog is logged and not thrown to the caller.
            FragmentActivity act = getActivity();
            if (act != null) {
                AlertDialog.Builder build = new AlertDialog.Builder(act, R.style.Theme_AppCompat_Light_Dialog_Alert);
                build.setTitle(title);
                build.setNegativeButton(R.string.cancel, null);
                // Only the positive button has an action. Cancel just closes the dialog, and the
                // failed component is not restarted.
                build.setPositiveButton(R.string.video_ex_retry, listener);
                build.show();
                MLog.info("UserInputFragment", "show Retry Dialog Success");
            }
        } catch (Exception e) {
            MLog.error("UserInputFragment", "show Retry Dialog Failed", e);
        }
    }
}
