/*
 * Top-level weather payload pairing the current observation with its location, either possibly
 * absent.
 */
package com.template.edit.videoeditor.weather

import com.template.util.DontProguardClass

@DontProguardClass
data class Channel(
    val current_observation: Observation?,
    val location: Location?
)
