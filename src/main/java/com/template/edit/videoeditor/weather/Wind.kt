/*
 * Holds wind chill, direction and speed as nullable strings.
 */
package com.template.edit.videoeditor.weather

import com.template.util.DontProguardClass

@DontProguardClass
data class Wind (val chill: String?, val direction: String?, val speed: String?)
