package com.template.edit.videoeditor.weather

import com.template.util.log.MLog

import io.reactivex.functions.Consumer

object ChannelStorer : Consumer<Void?> {

    override fun accept(t: Void?) {
        // Overwrites the shared channel; a null value clears it.
        WeatherState.channel = t as Channel?
        MLog.info("WeatherModel", "get weatherChannel：" + WeatherState.channel)
    }

}
