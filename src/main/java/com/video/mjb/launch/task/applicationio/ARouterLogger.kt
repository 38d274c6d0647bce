/*
 * Routes ARouter's logging into KLog. Monitor messages go to info level under the fixed
 * ARouterMonitor tag. Warning, info, error and debug keep the caller's tag and map to the KLog
 * level of the same name.
 */
package com.video.mjb.launch.task.applicationio

import com.alibaba.android.arouter.utils.DefaultLogger
import tv.athena.klog.api.KLog

class ARouterLogger(tag: String) : DefaultLogger(tag) {

    override fun monitor(message: String) {
        KLog.i("ARouterMonitor", message)
    }

    override fun warning(tag: String, message: String) {
        KLog.w(tag, message)
    }

    override fun info(tag: String, message: String) {
        KLog.i(tag, message)
    }

    override fun error(tag: String, message: String) {
        KLog.e(tag, message)
    }

    override fun debug(tag: String, message: String) {
        KLog.d(tag, message)
    }

}
