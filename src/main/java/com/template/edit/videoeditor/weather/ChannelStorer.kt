/*
 * Stores each received weather channel, null included, in the shared WeatherState and logs it.
 */
package com.template.edit.videoeditor.weather

import com.template.util.log.MLog

import io.reactivex.functions.Consumer

object ChannelStorer : Consumer<Channel?> {

    override fun accept(t: Channel?) {
        WeatherState.channel = t
        MLog.info("WeatherModel", "get weatherChannel：" + WeatherState.channel)
    }

}
