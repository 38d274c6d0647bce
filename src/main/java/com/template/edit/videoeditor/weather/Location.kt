/*
 * The place a weather result refers to, with its coordinates and identifiers kept as nullable
 * strings rather than numbers.
 */
package com.template.edit.videoeditor.weather

import com.template.util.DontProguardClass

@DontProguardClass
data class Location(
    val city: String?,
    val country: String?,
    val woeid: String?,
    val lat: String?,
    val long: String?,
    val timezone_id: String?,
    val region: String?
)
