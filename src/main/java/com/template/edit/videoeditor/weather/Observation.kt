/*
 * Groups the wind, atmosphere, astronomy and condition readings with a publication time held as a
 * nullable Long.
 */
package com.template.edit.videoeditor.weather

import com.template.util.DontProguardClass

@DontProguardClass
data class Observation(
    val wind: Wind?,
    val atmosphere: Atmosphere?,
    val astronomy: Astronomy?,
    val condition: Condition?,
    val pubDate: Long?
)
