/*
 * Sets up process-wide state when the process starts. init runs strict-mode setup, then host
 * pre-resolution, then HTTP configuration, in that order. delayTask and onTerminate do nothing.
 * The HTTP step takes the IHttpService found through Axis and sets timeouts and DNS on its config
 * object.
 */
package com.video.mjb.process

import android.app.Application
import android.os.StrictMode
import com.template.util.BasicConfig
import java.util.concurrent.TimeUnit
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService

open class AppProcessInit : IProcessInit {
    override fun init(application: Application, processName: String) {
        tryOpenStrictMode()
        preResolveHosts()
        initHttpService()
    }

    override fun delayTask(application: Application) {

    }

    override fun onTerminate() {

    }

    /**
     * 域名预解析，当前为空实现
     */
    private fun preResolveHosts() {
    }

    /**
     * Write, read and connect timeouts are each 10 * 1000L = 10000 ms, and DNS lookups go through
     * DefaultDns.
     */
    private fun initHttpService() {
        // 每一步都使用上一步返回的配置对象，任一步返回 null 则停止
        Axis.getService(IHttpService::class.java)?.config
            ?.setWriteTimeout(10 * 1000L, TimeUnit.MILLISECONDS)
            ?.setReadTimeout(10 * 1000L, TimeUnit.MILLISECONDS)
            ?.setConnectTimeout(10 * 1000L, TimeUnit.MILLISECONDS)
            ?.apply {
                setDns(DefaultDns())
                // Called only for its side effect; the return value is not kept.
                getService()
            }
    }

    private fun tryOpenStrictMode() {
        BasicConfig.getInstance().apply {
            // Strict mode is turned on only in debuggable builds, so release builds skip both
            // policies.
            if (isDebuggable) {
                // Every thread violation except disk reads is detected, and each one is only
                // logged, so the app does not crash.
                StrictMode.setThreadPolicy(
                    StrictMode.ThreadPolicy.Builder()
                        .detectAll()
                        .permitDiskReads()
                        .penaltyLog()
                        .build()
                )
                // Leaked SQLite, closable, registration and activity objects and exposed file URIs
                // are reported to the log only.
                StrictMode.setVmPolicy(
                    StrictMode.VmPolicy.Builder()
                        .detectLeakedSqlLiteObjects()
                        .detectActivityLeaks()
                        .detectFileUriExposure()
                        .detectLeakedClosableObjects()
                        .detectLeakedRegistrationObjects()
                        .penaltyLog()
                        .build()
                )
            }
        }
    }
}
