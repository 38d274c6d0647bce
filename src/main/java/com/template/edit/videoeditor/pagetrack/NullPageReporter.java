package com.template.edit.videoeditor.pagetrack;

import android.app.Activity;

/**
 * No-op listener for cases where page timing should not be reported.
 */
public class NullPageReporter implements PageLifecycleListener {
    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }
}
