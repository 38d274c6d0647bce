/*
 * Liveness is checked only at call time; a block posted from another thread is not checked again,
 * and is skipped when the window is null.
 */
package com.template.util.arch

import android.app.Activity
import android.os.Looper

/**
 * 当其生命周期状态有效时执行，如果当前为主线程，立即执行
 * 否则在ActivityDecorView的post队列里执行
 */
fun Activity.lifecycleSafe(run: () -> Unit) {
    if (isDestroyed || isFinishing) {
        return
    }
    if (Looper.getMainLooper() == Looper.myLooper()) {
        run()
    } else {
        window?.decorView?.post { run() }
    }
}
