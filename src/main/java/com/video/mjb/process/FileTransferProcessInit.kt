/*
 * Process initializer for the file transfer process that logs the process name and then runs the
 * base AppProcessInit setup.
 */
package com.video.mjb.process

import android.app.Application
import android.support.annotation.Keep
import tv.athena.klog.api.KLog

@Keep
class FileTransferProcessInit : AppProcessInit() {

    override fun init(application: Application, processName: String) {
        KLog.i(TAG,"init processName:$processName")
        super.init(application, processName)
    }

    companion object {
        const val TAG = "FileTransferProcessInit"
    }

}
