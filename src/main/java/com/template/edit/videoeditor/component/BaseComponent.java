/*
 * Base class for the form controls on a video-editing input page. The constructor keeps the
 * application context and reserves two consecutive request codes from a counter shared by all
 * instances. It then calls the subclass's buildView and then bindListeners. Later setters attach
 * the fragment, media picker, form data (setInputBean, which triggers bindInput) and a
 * ComponentChain with a pending ComponentListener. The notify methods use the chain and listener
 * to pass this component on. The default hooks report events as not consumed and input as valid.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.pojo.InputBean;

import java.io.Serializable;
import java.util.Map;

/**
 * 视频处理添加页中，功能控件的基类
 * <p> 需实现控件的布局封装及回调控找其他控件
 */

public abstract class BaseComponent<T extends Serializable> {

    /**
     * Shared by every component instance; each constructor call takes two values from it.
     */
    private static short idCounter = 501;
    private final int position;
    private Fragment fragment;
    private Context context;
    private InputBean inputBean;
    private IMediaPicker mediaPicker;
    private ComponentChain listener;
    private ComponentListener pendingTask;
    private short requestCode;
    private short secondRequestCode;
    private String inputResourcePath;
    public String sourceTag;
    public String sourceLabel;
    private Map<String, Object> extraData;

    /**
     * @param context 上下文
     * @param parent  表单布局
     */
    BaseComponent(@NonNull Context context, @NonNull ViewGroup parent, int position) {
        // Only the application context is stored, so getAppContext and the build hooks never see
        // the context passed in.
        this.context = context.getApplicationContext();
        this.position = position;
        // Wraps once the counter reaches 31767 (31767 + 1000 = 32767), so codes stay well below
        // Short.MAX_VALUE. For example, at 31767 the counter resets and this component gets 501
        // and 502. After a reset, earlier codes are handed out again.
        if (idCounter + 1000 >= Short.MAX_VALUE) {
            idCounter = 501;
        }
        // Takes two consecutive values, for example 501 and 502, so a subclass can tell two kinds
        // of result apart.
        this.requestCode = idCounter++;
        this.secondRequestCode = idCounter++;

        // Runs inside the superclass constructor, before any subclass field initializer, so fields
        // a subclass initializes in their declarations are not yet set here.
        buildView(this.context, parent);//只生成控件
        bindListeners(this.context);//为控件绑定事件监听器
    }

    //Less use the context if possible
    public final Context getAppContext() {
        return context;
    }

    public short getRequestCode() {
        return requestCode;
    }

    public short getSecondRequestCode() {
        return secondRequestCode;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 设置数据化信息
     *
     * @param inputBean inputBean
     */
    public void setInputBean(@NonNull InputBean inputBean) {
        // Stored before bindInput runs, so subclass code there can already read the bean through
        // getInputBean.
        this.inputBean = inputBean;
        bindInput(inputBean);
    }

    public InputBean getInputBean() {
        return inputBean;
    }

    public void setSources(@NonNull String sourceTag, @NonNull String sourceLabel){
        this.sourceTag = sourceTag;
        this.sourceLabel = sourceLabel;
    }

    public void setInputResourcePath(@NonNull String inputResourcePath) {
        this.inputResourcePath = inputResourcePath;
    }

    public String getResourcePath() {
        return inputResourcePath;
    }

    /**
     * Overrides must call this; otherwise getFragment keeps returning null.
     */
    @CallSuper
    public void setFragment(@NonNull Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * 可由子类重写的回调，默认不做处理
     */
    public void onAttached() {}

    public void setMediaPicker(@NonNull IMediaPicker mediaPicker) {
        this.mediaPicker = mediaPicker;
    }

    public IMediaPicker getMediaPicker() {
        return mediaPicker;
    }

    public void setExtraData(@NonNull Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setListener(@NonNull ComponentChain listener) {
        this.listener = listener;
    }

    public ComponentChain getListener() {
        return listener;
    }

    public void setPendingTask(@NonNull ComponentListener pendingTask) {
        this.pendingTask = pendingTask;
    }

    /**
     * 通知所有listener，刷新状态
     */
    void notifyListener() {
        // Works on local copies of the chain and the task. With no chain, nothing happens; with a
        // chain but no task, only resultFlag is changed.
        ComponentChain l = this.listener;
        ComponentListener task = this.pendingTask;
        if (l != null) {
            if (task != null) {
                task.onPrepare();
            }
            // Differs from notifyListenerStarted only in this flag, which the chain reads when
            // execute runs.
            l.resultFlag = false;
            if (task != null) {
                l.execute(this, task);
            }
        }
    }

    public void notifyListenerStarted() {
        ComponentChain l = this.listener;
        ComponentListener task = this.pendingTask;
        if (l != null) {
            if (task != null) {
                task.onPrepare();
            }
            l.resultFlag = true;
            if (task != null) {
                l.execute(this, task);
            }
        }
    }

    /**
     * 根据请求结果为InputBean设置相应的路径
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        返回的附加Intent
     * @return true, 表示控件消费了本次onActivityResult事件
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Default: the result is not consumed, so the caller can offer it to another component.
        return false;
    }

    /**
     * 响应返回键
     *
     * @param normalBack normalBack
     * @return true 表示控件消费了返回键
     */
    public boolean handleBack(boolean normalBack) {
        return false;
    }

    /**
     * 检查控件输入是否有效（导出前调用）
     *
     * @param showToast 无效时是否提示用户
     * @return true 表示输入有效
     */
    public boolean validateInput(boolean showToast) {
        // Default: every input counts as valid.
        return true;
    }

    /**
     * 构建控件的View，在构造函数中被调用<p>
     * 子类需要将可以操作的View的引用持有，并将其findViewById()
     *
     * @param context    context
     * @param formParent 表单布局
     */
    abstract void buildView(@NonNull Context context, @NonNull ViewGroup formParent);

    /**
     * 为控件绑定事件监听器
     * {@link #buildView(Context, ViewGroup)} 被调用后立即被调用
     *
     * @param context context
     */
    abstract void bindListeners(@NonNull Context context);

    /**
     * 为控件绑定数据
     * 方法在setInputBean(InputBean inputBean)中被调用，请看该方法的实现
     *
     * @param bean 数据化信息
     */
    abstract void bindInput(@NonNull InputBean bean);

    /**
     * @return 控件的View
     */
    public abstract View getView();

    /**
     * @param event MotionEvent
     * @return 已消费事件返回true，否则返回false
     */
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    protected void setSelectData(T selectData) {
        // The selection is dropped when no form data has been set yet.
        if (null != inputBean) {
            this.inputBean.selectData = selectData;
        }
    }
}
