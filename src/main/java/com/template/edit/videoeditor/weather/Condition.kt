/*
 * Current weather condition: a code, a temperature and a description text, all kept as nullable
 * strings.
 */
package com.template.edit.videoeditor.weather

import com.template.util.DontProguardClass

@DontProguardClass
data class Condition(
    val code: String?,
    val temperature: String?,
    val text: String?
)
