package com.video.bootstrap

import android.app.Application
import com.yy.hiidostatis.api.HiidoSDK
import tv.athena.klog.api.KLog

/**
 * Starts the Hiido statistics SDK with the app's key.
 */
object HiidoInit {
    fun init(application: Application, appKey: String) {
        HiidoSDK.instance().init(application, appKey)
        KLog.i("HiidoInit", "Hiido init appKey = $appKey")
    }
}
