/*
 * Sunrise and sunset times of a weather observation, each possibly null.
 */
package com.template.edit.videoeditor.weather

import com.template.util.DontProguardClass

@DontProguardClass
data class Astronomy(
    val sunrise: String?,
    val sunset: String?
)
