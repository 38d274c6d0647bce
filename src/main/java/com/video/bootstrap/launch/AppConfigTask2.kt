package com.video.bootstrap.launch

import com.template.util.env.EnvUriSetting
import com.template.util.http.EnvHost
import com.template.util.http.IPDirectManager
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.module.ConfigModule
import tv.athena.core.module.SlyBridge
import tv.athena.klog.api.KLog

/**
 * Remote config of the app (bss code MJ002): set up at launch, fetched again once the network
 * is ready when this country goes by direct IP.
 */
object AppConfigTask2 {
    private const val TAG = "AppConfigTask2"
    private const val BSS_CODE = "MJ002"
    private const val CONFIG_RELEASE_URL = "http://config.example"
    private const val CONFIG_TEST_URL = "http://test-config.example"

    @JvmStatic
    fun initAppConfig() {
        // EnvHost sends the test host to the test server (the stand-in) when one is set.
        AppConfig.initialize(BSS_CODE, EnvHost.redirect(if (EnvUriSetting.isTest()) CONFIG_TEST_URL else CONFIG_RELEASE_URL))
    }

    @JvmStatic
    fun requestConfigByIp() {
        if (IPDirectManager.needIPDirect()) {
            KLog.i(TAG, "refresh config by direct ip")
            SlyBridge.post(ConfigModule())
        }
    }
}
