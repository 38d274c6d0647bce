/*
 * Shared weather state: ChannelStorer writes channel, while geocodeModel is settable only inside
 * this object.
 */
package com.template.edit.videoeditor.weather

import com.template.util.GeocodeUtils

object WeatherState {
    var channel: Channel? = null
    var geocodeModel: GeocodeUtils.GeocodeModel? = null
        private set
}
