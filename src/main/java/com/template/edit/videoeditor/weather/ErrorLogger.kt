/*
 * Logs any weather-fetch error it receives under the WeatherModel tag and does nothing else.
 */
package com.template.edit.videoeditor.weather

import com.template.util.log.MLog

import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable?> {

    override fun accept(t: Throwable?) {
        MLog.error("WeatherModel", "get weather error [exception:$t]")
    }
}
