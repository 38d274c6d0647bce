package com.template.edit.videoeditor.pagetrack;

import android.app.Activity;

/**
 * 页面统计接口，用于在需要统计页面的Activity的相应生命周期方法中调用
 * 业务可以实现接口供页面生命周期中调用
 */
public interface PageLifecycleListener {
    /**
     *
     * @param activity Activity 当前需要统计时长的页面
     */
    void onResume(Activity activity);

    /**
     *
     * @param activity Activity 当前从前台切入后台的页面
     * Activity.onpause里面对接 统计时间
     */
    void onPause(Activity activity);
}
