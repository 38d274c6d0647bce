/*
 * Humidity, pressure, rising and visibility readings, kept as nullable strings rather than parsed
 * numbers.
 */
package com.template.edit.videoeditor.weather

import com.template.util.DontProguardClass

@DontProguardClass
data class Atmosphere(
    val humidity: String?,
    val pressure: String?,
    val rising: String?,
    val visibility: String?
)
