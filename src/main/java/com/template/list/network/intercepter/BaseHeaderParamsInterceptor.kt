/*
 * Copies device, version, locale, trace and experiment values onto every outgoing request as
 * X-prefixed headers, then passes the rebuilt request to the rest of the chain. The experiment
 * value and the server-strategy JSON live in the companion object, so all instances share them and
 * they persist between requests. The test-only, pre-production environment and debug-only resource
 * headers are added only when their preference or environment check passes.
 */
package com.template.list.network.intercepter

import com.template.util.BasicConfig
import com.template.util.CommonUtils
import com.template.util.DeviceUtils
import com.template.util.RuntimeContext
import com.template.util.TelephonyUtils
import com.template.util.http.HttpParamHelper
import com.template.util.pref.CommonPref
import tv.athena.klog.api.KLog
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/***
 * 基础请求头参数
 */
class BaseHeaderParamsInterceptor : Interceptor {


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder: Request.Builder = chain.request().newBuilder()
        // The experiment header is remembered from the last request that carried it. Requests
        // without it reuse the stored value, which starts empty.
        chain.request().header("templateExperiment")?.let { abTest = it }
        // OkHttp rejects invalid header names or values with IllegalArgumentException. Headers set
        // before the failing one stay, later ones are skipped, and the request still proceeds.
        try {
            //ab实验
            builder.header("X-ab-test", abTest)
            builder.header("X-machine", DeviceUtils.getSystemModel())
            builder.header("X-version", HttpParamHelper.getVersionName())
            builder.header("X-hdid", HttpParamHelper.getHiidoId())
            builder.header("X-country", HttpParamHelper.getSysCountry())
            builder.header("X-server-country", HttpParamHelper.getCountry())
            builder.header("X-language", HttpParamHelper.getSysLanguage())
            builder.header("X-uid", "0")
            builder.header("X-traceid", CommonUtils.getCommonTraceId())
            builder.header("X-sim-country", TelephonyUtils.getSimCountry(RuntimeContext.getApplicationContext()))
            if (CommonPref.instance().getBoolean("header_testonly", false)) {
                builder.header("X-testonly", "true")
            }
            if (CommonUtils.isEnvProductPre()) {
                builder.header("X-env", CommonUtils.getServerEnv())
            }
            //出海内置国际资源
            val basicConfig = BasicConfig.getInstance()
            if (basicConfig.isDebuggable) {
                if (CommonPref.instance().getBoolean("foreign_resource", false)) {
                    // On each such request this overwrites the shared strategy string with
                    // {"localResourceBack":"1"} before it is sent as a header.
                    updateServerStrategies(
                        mapOf(
                            "localResourceBack" to "1"
                        )
                    )
                    builder.header("X-Server-Strategies", serverStrategies)
                }
            }
        } catch (e: IllegalArgumentException) {
            KLog.e("BaseHeaderParamsInterceptor", "intercept error", e)
        }

        return chain.proceed(builder.build())
    }

    companion object {
        private var abTest: String = ""
        private var serverStrategies: String = ""
        fun setServerStrategies(serverStrategies: String) {
            this.serverStrategies = serverStrategies
        }

        fun getServerStrategies(): String {
            return serverStrategies
        }

        /**
         * Builds a new JSON object from the map and replaces the stored string instead of merging
         * with it, so earlier keys are dropped.
         */
        fun updateServerStrategies(strategies: Map<String, String>) {
            val serverStrategiesString = JSONObject()
            for ((name, value) in strategies) {
                serverStrategiesString.put(name, value)
            }
            val serverStrategies = serverStrategiesString.toString()
            setServerStrategies(serverStrategies)
            KLog.i(
                "BaseHeaderParamsInterceptor",
                "setServerStrategies serverStrategies =" + getServerStrategies()
            )
        }
    }

}
