package com.template.edit.videoeditor.pagetrack;

import android.app.Activity;

import com.yy.hiidostatis.api.HiidoSDK;

/**
 * The default PageTracker listener. It forwards resume and pause to the HiidoSDK singleton.
 */
public class HiidoPageReporter implements PageLifecycleListener {

    @Override
    public void onResume(Activity activity) {

        HiidoSDK.instance().onResume(0L, activity);
    }

    @Override
    public void onPause(Activity activity) {

        HiidoSDK.instance().onPause(activity, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
    }
}
