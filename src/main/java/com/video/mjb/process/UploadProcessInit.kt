/*
 * Process initializer for the upload process: runs the base AppProcessInit setup, then logs the
 * process name.
 */
package com.video.mjb.process

import android.app.Application
import android.support.annotation.Keep
import tv.athena.klog.api.KLog

/**
 * des : UploadProcessInit
 */
@Keep
class UploadProcessInit : AppProcessInit(){
    override fun init(application: Application, processName: String) {
        super.init(application, processName)
        KLog.i(TAG, "init processName = $processName")
    }

    companion object {
        private const val TAG = "UploadProcessInit"
    }
}
