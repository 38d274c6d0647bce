package com.template.edit.videoeditor.pagetrack;

import android.app.Activity;

/**
 * 页面统计代理类
 * 在 {@link android.app.Activity#onResume()},{@link android.app.Activity#onPause()} 方法内调用这里的相关方法
 * @see #resume
 * @see #pause
 */
public class PageTracker {
    /**
     * Static and set once. Every Activity shares this listener, and no code shown here swaps it.
     */
    private static PageLifecycleListener listener = new HiidoPageReporter();

    /**
     * Activity 调用该方法在其onResume方法内，代表开始统计该页面
     * @param activity
     */
    public static void resume(Activity activity) {
        listener.onResume(activity);
    }

    /**
     * Activity 调用该方法在其onPause方法内，代表结束统计该页面
     * @param activity
     */
    public static void pause(Activity activity) {
        // Call from the onPause of the same Activity that was passed to resume, so each page's
        // timing is paired.
        listener.onPause(activity);
    }

    public interface PageTrackerHook {

    }

}
