/*
 * Holds request constants and one shared OkHttp client for weather calls. The client uses
 * 100-second connect, read and write timeouts and speaks only HTTP/1.1, and the init block then
 * caps its dispatcher at five concurrent requests per host.
 */
package com.template.edit.videoeditor.weather

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.internal.Util

object WeatherApi {
    private const val appId = "YOUR_APP_ID"
    private const val appSecret = "YOUR_APP_SECRET"
    private const val appKeyHash = "YOUR_APP_KEY_HASH"
    private var url = "https://weather-ydn-yql.media.yahoo.com/forecastrss"
    private var mClient: OkHttpClient? = OkHttpClient.Builder().connectTimeout(100L, TimeUnit.SECONDS)
        .readTimeout(100L, TimeUnit.SECONDS)
        .writeTimeout(100L, TimeUnit.SECONDS)
        .protocols(Util.immutableList(Protocol.HTTP_1_1))
        .build()

    init {
        mClient!!.dispatcher().setMaxRequestsPerHost(5)
    }
}
