/*
 * Holds the unit labels for distance, pressure, speed and temperature, each possibly null.
 */
package com.template.edit.videoeditor.weather

import com.template.util.DontProguardClass

@DontProguardClass
data class Units (val distance: String?, val pressure: String?,
                  val speed: String?, val temperature: String?)
